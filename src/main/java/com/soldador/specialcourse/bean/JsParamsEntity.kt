/*
 * Type string plus optional fastjson JSONObject params, null when absent.
 */
package com.soldador.specialcourse.bean

import com.alibaba.fastjson.JSONObject
import java.io.Serializable

class JsParamsEntity(var type: String = "", var params: JSONObject? = null) : Serializable
