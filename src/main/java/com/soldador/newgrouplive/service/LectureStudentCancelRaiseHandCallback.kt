/*
 * Turns the raw string reply of the lecture cancel-raise-hand request into a yes or no for the
 * listener. Only a JSON body whose code field is SUCCESS gives onOK(true); anything else gives
 * onError with the callback's own code argument.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 主讲连麦cancelRaiseHand接口回调
 */
class LectureStudentCancelRaiseHandCallback(private val listener: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val result = JSONObject(s)
            // optString yields an empty string when code is missing, so {"code":"FAIL"} and {}
            // both end in the 数据异常 branch, while a non-JSON body throws and lands in the catch.
            val resultCode = result.optString("code")
            if (resultCode == "SUCCESS") {
                listener.onOK(true)
            } else {
                listener.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "主讲连麦cancelRaiseHand接口解析异常:message = ${e.message}")
            listener.onError(code, "数据解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "主讲连麦cancelRaiseHand接口异常:code = $code message = $message")
        listener.onError(code, message)
    }
}
