/*
 * Reads a storage upload token from data.token and returns it to the caller as a String. Server
 * and parse failures report -1 without logging, while transport errors pass the framework's code
 * and message through.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 获取上传集团存储接口的token
 */
class GetUploadTokenCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                val data: JSONObject = jsonObject.getJSONObject("data")
                // A missing token field gives an empty string, which still goes to onOK as a
                // success.
                val token = data.optString("token")
                callback.onOK(token)
            } else {
                callback.onError(-1, "获取集团存储token失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(-1, "获取集团存储token失败")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
        // message is non-null in this override, unlike the String? used by the other callbacks.
        callback.onError(code, message)
    }
}
