/*
 * Reports the outcome of the raise-hand request to an OnServerCallback, turning a JSON body with
 * code SUCCESS into onOK(true) and everything else into onError.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 连麦raiseHand接口回调
 */
class RaiseHandCallback(private val listener: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val result = JSONObject(s)
            val resultCode = result.optString("code")
            if (resultCode == "SUCCESS") {
                listener.onOK(true)
            } else {
                listener.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            // A parse failure is printed, logged with its message and then reported as 数据解析异常, so
            // the listener hears back on the failure path too.
            e.printStackTrace()
            ReportLog.error("NewLiveService", "连麦raiseHand接口解析异常:message = ${e.message}")
            listener.onError(code, "数据解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "连麦raiseHand接口异常:code = $code message = $message")
        listener.onError(code, message)
    }
}
