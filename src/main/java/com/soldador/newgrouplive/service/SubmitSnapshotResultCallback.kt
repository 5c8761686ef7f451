/*
 * Maps the snapshot-result submission reply onto OnServerCallback with three outcomes chosen by
 * the "code" field. "SUCCESS" gives onOK(true). "FAIL" forwards the server's numeric failCode and
 * its failMsg. Any other value reports -1 with the serialized body as the message. A parse problem
 * reports the incoming code argument rather than -1.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class SubmitSnapshotResultCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(response: Response<*>?, code: Int, responseBody: String) {
        try {
            val jsonObject = JSONObject(responseBody)
            val verifyResult = jsonObject.optString("code")
            if (verifyResult == "SUCCESS") {
                callback.onOK(true)
            } else if (verifyResult == "FAIL") {
                // getString throws when failCode or failMsg is missing, and toInt throws for a
                // non-numeric code such as "E5". Both end in the catch block, while
                // {"code":"FAIL","failCode":"1003","failMsg":"x"} gives onError(1003, "x").
                val errorCode = jsonObject.getString("failCode")
                val errorMsg = jsonObject.getString("failMsg")
                callback.onError(errorCode.toInt(), errorMsg)
            } else {
                // An unexpected value such as "PENDING" passes the whole JSON text to the caller
                // as the message.
                callback.onError(-1, jsonObject.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "submitSnapshotResult接口解析异常:message = ${e.message}")
            // Unlike the other branches, this one passes the code parameter given to
            // onResponseSuccess, not -1.
            callback.onError(code, "提交标记疑问点接口异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "submitSnapshotResult接口异常:code = $code message = $message")
        callback.onError(code, message)
    }
}
