/*
 * Handles the reply to a student's request to open the microphone with the same flow as
 * StudentApprovalAudioCallback. The root JSONObject goes to onOK on a "SUCCESS" code and a fixed
 * message otherwise, while exception and transport messages pass through with the given code.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 学生申请开启麦克风
 */
class StudentAudioCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        try {
            val data = JSONObject(response)
            if (data.optString("code") == "SUCCESS") {
                ReportLog.log("NewLiveService","小灶课-学生申请开启麦克风请求成功 code =  $code")
                callback.onOK(data)
            }else{
                ReportLog.error("NewLiveService","小灶课-学生申请开启麦克风请求失败 code =  $code ")
                callback.onError(code,"小灶课-学生申请开启麦克风请求失败")
            }
        } catch (e: Exception) {
            ReportLog.error("NewLiveService","小灶课-学生申请开启麦克风请求异常 code =  $code message = ${e.message}")
            // e.message may be null; onError takes a nullable message, as the call in
            // onResponseError with message: String? also shows.
            callback.onError(code, e.message)
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService","小灶课-学生申请开启麦克风请求异常 code =  $code message = $message")
        callback.onError(code, message)
    }

}
