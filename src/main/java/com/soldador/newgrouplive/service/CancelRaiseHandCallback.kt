/*
 * Reports the result of the cancelRaiseHand request to OnServerCallback by looking only at the
 * top-level "code" field of the reply.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class CancelRaiseHandCallback(
    private val callback: OnServerCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "连麦cancelRaiseHand接口异常:code = $code message = $message")
        callback.onError(code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
        try {
            val root = JSONObject(body)
            // The payload is ignored: SUCCESS always gives onOK(true), and any other code,
            // including a missing one, gives a fixed error message.
            when (root.optString("code")) {
                "SUCCESS" -> callback.onOK(true)
                else -> callback.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            // Unparseable JSON is logged and reported with the HTTP code and a different fixed
            // message.
            e.printStackTrace()
            ReportLog.error("NewLiveService", "连麦cancelRaiseHand接口解析异常:message = ${e.message}")
            callback.onError(code, "数据解析异常")
        }
    }
}
