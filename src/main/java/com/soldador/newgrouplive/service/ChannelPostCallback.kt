/*
 * Sends the raw reply text, or the error message, straight to a hybrid JavaScript callback without
 * parsing it.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.weex.hy.GSHybridCallback
import com.lzy.okgo.model.Response

/**
 * 简单的javascript接口回调
 */
class ChannelPostCallback(
    private val callback: GSHybridCallback?,
    private val url: String
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
        ReportLog.error("NewLiveService", "$url"+"接口异常:code = $code message = $message")
        callback?.callback(message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
        // The body goes through unchanged, and when callback is null nothing is delivered.
        callback?.callback(result)
    }
}
