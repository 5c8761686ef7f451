/*
 * Obtains an image upload token. The "data" field is taken as a string and turned into a
 * TokenEntity by the GSRequest converter factory, and only a TokenEntity result reaches onOK.
 * Every failure path reports code -1 with the same message, transport errors included, so the
 * caller can't tell failures apart by code. Exceptions and transport errors are also logged with
 * the HTTP code.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.TokenEntity
import com.solvadex.net.GSRequest
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 获取图片上传token回调
 */
class GetTokenCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        try {
            val jsonObject = JSONObject(response)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                // optString keeps the data object in its JSON text form, which is the input the
                // converter takes.
                val tokenData = jsonObject.optString("data")
                val tokenResult = GSRequest.getConverterFactory().StringToObjectConverter(TokenEntity::class.java).convert(tokenData)
                // This type check covers a converter returning null or another type; both get the
                // same error as a bad envelope.
                if (tokenResult is TokenEntity) {
                    callback.onOK(tokenResult)
                } else {
                    callback.onError(-1, "获取Token失败")
                }
            } else {
                callback.onError(-1, "获取Token失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "图片上传token接口异常: url = ${NewGroupLiveApi.OBTAIN_UPLOAD_TOKEN} code = $code message = ${e.message}")
            callback.onError(-1, "获取Token失败")
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        // The HTTP code is only logged here; the caller always gets -1.
        callback.onError(-1, "获取Token失败")
        ReportLog.error("NewLiveService", "图片上传token接口异常: code = $code message = $message")
    }
}
