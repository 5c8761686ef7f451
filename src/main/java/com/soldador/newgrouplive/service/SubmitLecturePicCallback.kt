/*
 * Turns the server's reply to a lecture picture submission into a call on the wrapped
 * OnServerCallback. Transport errors pass their code and message straight through. A body whose
 * "code" field equals "SUCCESS" gives onOK(null). Any other body, or one that cannot be parsed,
 * gives onError(-1) with a fixed message, and every failure is logged under the NewLiveService
 * tag.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class SubmitLecturePicCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "直播拍照上墙提交图片失败--onResponseError,message:$message")
        callback.onError(code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, responseBody: String) {
        try {
            val jsonObject = JSONObject(responseBody)
            // optString yields an empty string when "code" is absent, so a body without that field
            // takes the failure branch and does not throw.
            val successFail = jsonObject.optString("code")

            if (successFail == "SUCCESS") {
                callback.onOK(null)
            } else {
                ReportLog.error("NewLiveService", "直播拍照上墙提交图片失败")
                callback.onError(-1, "直播拍照上墙提交图片失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "e = ${e.message} 直播拍照上墙提交图片失败")
            callback.onError(-1, "直播拍照上墙提交图片失败")
        }
    }

}
