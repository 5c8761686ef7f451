/*
 * Chains a storage token request into NewLiveService.updateVoice, passing it the token, the
 * caller's callback and voiceUrl, so the final result comes from there. Every failure instead
 * calls onOK with an empty string. The caller never gets onError from this class and must treat ""
 * as failure.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 获取存储token后交给updateVoice处理音频地址，失败时返回空字符串
 */
class HandleVoiceCallback(private val callback: OnServerCallback, private val voiceUrl: String?) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                val data: JSONObject = jsonObject.getJSONObject("data")
                val token = data.optString("token")
                // The callback is handed on rather than called here; on this path only updateVoice
                // answers it.
                NewLiveService.updateVoice(token, callback, voiceUrl)
            } else {
                callback.onOK("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onOK("")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
        callback.onOK("")
    }
}
