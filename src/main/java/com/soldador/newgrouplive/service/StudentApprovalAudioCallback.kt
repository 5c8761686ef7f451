/*
 * Reports whether the request recording a student's answer to the microphone-opening prompt
 * succeeded, and logs each outcome through ReportLog. A "SUCCESS" code delivers the whole parsed
 * JSONObject to onOK and any other code a fixed failure message. A parse exception or a transport
 * error passes its own message with the given code.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 *  学生是否同意开启麦克风请求
 */
class StudentApprovalAudioCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        try {
            val data = JSONObject(response)
            if (data.optString("code") == "SUCCESS") {
                ReportLog.log("NewLiveService","小灶课-学生是否同意开启麦克风请求成功 code =  $code")
                // onOK receives the full root object rather than only its data field, so callers
                // read the fields they need themselves.
                callback.onOK(data)
            }else{
                ReportLog.error("NewLiveService","小灶课-学生是否同意启麦克风请求失败 code =  $code ")
                callback.onError(code,"小灶课-学生是否同意启麦克风请求失败")
            }
        } catch (e: Exception) {
            ReportLog.error("NewLiveService","小灶课-学生是否同意开启麦克风请求异常 code =  $code message = ${e.message}")
            callback.onError(code, e.message)
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService","小灶课-学生是否同意开启麦克风请求异常 code =  $code message = $message")
        callback.onError(code, message)
    }

}
