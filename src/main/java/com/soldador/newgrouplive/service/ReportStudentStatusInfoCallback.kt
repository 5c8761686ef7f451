/*
 * Logs the result of the student status report without notifying anyone: the JSON body's code
 * field decides between a success log and an error log.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 上报学生状态信息接口回调
 */
class ReportStudentStatusInfoCallback : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val jsonObject = JSONObject(s)
            val result = jsonObject.optString("code")
            if (result == "SUCCESS") {
                ReportLog.log("NewLiveService", "学生状态上报成功 code =  $code")
            } else {
                ReportLog.error("NewLiveService", "学生状态上报失败 code =  $code ")
            }
        } catch (e: Exception) {
            // Non-JSON bodies reach here and are logged with the exception message; the exception
            // is not rethrown to the caller.
            ReportLog.error("NewLiveService", "学生状态上报异常 code =  $code message = ${e.message}")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "学生状态上报异常 code =  $code message = $message")
    }
}
