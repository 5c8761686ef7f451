/*
 * Forwards analytics events from web pages to GSLogUtil. The h5 entry points parse a JSON string
 * carrying key and value fields and hand them to the collect methods. Those methods drop empty
 * keys, log clicks against the current refer, and log pages only when the key differs from the
 * previous refer.
 */
package com.soldador.axxolcomm.web.tools

import com.alibaba.fastjson.JSON
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

object CollectEventUtils {

    fun h5ClickEvent(data: String?) {
        if (data.isNullOrEmpty()) {
            return
        }

        try {
            // Malformed JSON throws here and is only printed, so no event is logged.
            val jsonObject = JSON.parseObject(data)
            collectClickEvent(jsonObject.getString("key"), jsonObject.getString("value"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun h5PageEvent(data: String?) {
        if (data.isNullOrEmpty()) {
            return
        }

        try {
            val jsonObject = JSON.parseObject(data)
            collectPageEvent(jsonObject.getString("key"), jsonObject.getString("value"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun collectClickEvent(key: String?, value:String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        GSLogUtil.collectClickLog(GSConstants.p?.currRefer, key, value ?: "")
    }

    fun collectPageEvent(key: String?, value: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        // A page key equal to previousRefer is skipped, e.g. a reload of the same page. When p is
        // null the comparison is against null, so the page is logged but no refer is stored.
        if (key != GSConstants.p?.previousRefer) {
            GSLogUtil.collectPageLog(key, value ?: "")
            GSConstants.p?.setCurrRefer(key)
        }
    }

}
