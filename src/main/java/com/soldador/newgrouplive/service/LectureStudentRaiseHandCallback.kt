/*
 * Maps the reply of the lecture raise-hand request to the listener: the body is parsed as JSON,
 * and only a code equal to SUCCESS counts as success.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 主讲连麦raiseHand接口回调
 */
class LectureStudentRaiseHandCallback(private val listener: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val result = JSONObject(s)
            // Example: {"code":"SUCCESS"} gives onOK(true), {"code":"BUSY"} gives onError(code,
            // "数据异常"), and a plain-text body fails in JSONObject and reports 数据解析异常 instead.
            val resultCode = result.optString("code")
            if (resultCode == "SUCCESS") {
                listener.onOK(true)
            } else {
                listener.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "主讲连麦raiseHand接口解析异常:message = ${e.message}")
            listener.onError(code, "数据解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "主讲连麦raiseHand接口异常:code = $code message = $message")
        listener.onError(code, message)
    }
}
