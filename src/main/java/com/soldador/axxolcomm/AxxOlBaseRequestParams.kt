/*
 * Adds the current user's axgStudentId to request parameters. When isBeixiao() holds, it also adds
 * a fixed institutionId. It handles four parameter shapes: the inherited JSON builder, HashMap,
 * org.json JSONObject and fastjson JSONObject. The three overloads each make an empty container
 * when given null, or fill the one passed in, and then return it.
 */
package com.soldador.axxolcomm

import android.text.TextUtils
import com.soldador.axxolcomm.base.AxxOlBaseJSONRequestParams
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.brararel.base.STBaseConstants
import org.json.JSONObject

class AxxOlBaseRequestParams : AxxOlBaseJSONRequestParams() {
    /**
     * Unlike the overloads, this puts axgStudentId every time, even over an existing value, and
     * puts institutionId as a number before deferring to the parent's getJson.
     */
    override fun getJson(): JSONObject {
        put("axgStudentId", STBaseConstants.userId)
        if (UtilsInitializer.isBeixiao()) {
            put("institutionId", 24)
        }
        return super.getJson()
    }

    fun getJson(param: HashMap<String, String>?): HashMap<String, String> {
        var json = param
        if (json == null) {
            json = HashMap()
        }
        // A caller's non-empty id is kept, but an empty string is replaced with the current
        // userId.
        if (TextUtils.isEmpty(json["axgStudentId"])) {
            json["axgStudentId"] = STBaseConstants.userId
        }
        if (UtilsInitializer.isBeixiao()) {
            json["institutionId"] = "24"
        }
        return json
    }

    fun getJson(param: JSONObject?): JSONObject {
        var json = param
        if (json == null) {
            json = JSONObject()
        }
        if (json.opt("axgStudentId") == null) {
            json.put("axgStudentId", STBaseConstants.userId)
        }
        if (UtilsInitializer.isBeixiao()) {
            json.put("institutionId", "24")
        }
        return json
    }

    fun getJson(param: com.alibaba.fastjson.JSONObject?): com.alibaba.fastjson.JSONObject {
        var json = param
        if (json == null) {
            json = com.alibaba.fastjson.JSONObject()
        }
        if (json["axgStudentId"] == null) {
            json["axgStudentId"] = STBaseConstants.userId
        }
        if (UtilsInitializer.isBeixiao()) {
            json["institutionId"] = "24"
        }
        return json
    }
}
