/*
 * Handles the reply to a homework picture upload the same way the lecture picture callback does,
 * differing only in its log and error text. A "code" of "SUCCESS" maps to onOK(null), and an
 * HTTP-level error forwards its own code. Every other reply, including unparsable JSON, becomes
 * onError(-1).
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class SubmitPicCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "课后作业提交图片失败--onResponseError,message:$message")
        callback.onError(code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, responseBody: String) {
        try {
            val jsonObject = JSONObject(responseBody)
            // A missing or non-SUCCESS value, for example "FAIL" or an empty string, falls into
            // the else branch below.
            val successFail = jsonObject.optString("code")

            if (successFail == "SUCCESS") {
                callback.onOK(null)
            } else {
                ReportLog.error("NewLiveService", "课后作业提交图片失败")
                callback.onError(-1, "课后作业提交图片失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "e = ${e.message} 课后作业提交图片失败")
            callback.onError(-1, "课后作业提交图片失败")
        }
    }

}
