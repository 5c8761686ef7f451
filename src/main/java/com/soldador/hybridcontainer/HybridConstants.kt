/*
 * Process-wide holder for the current user as a fastjson object.
 */
package com.soldador.hybridcontainer

import com.alibaba.fastjson.JSONObject

class HybridConstants {
    companion object {
        var user: JSONObject? = null
    }
}
