/*
 * Turns the reply of the report-student check request into a Boolean for an OnServerCallback,
 * parsing it with Gson against the type captured by CheckReportStudentResultType. Transport errors
 * are only logged, together with the request params, and the callback is not called for them.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 功能描述：检测上报学生结果
 */
class CheckReportStudentCallback(private val callback: OnServerCallback, private val params: JSONObject) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, responseString: String) {
        val data = try {
            Gson().fromJson<BaseResponseEntity<Boolean>>(responseString, CheckReportStudentResultType().type)
        } catch (e: Exception) {
            null
        }
        // Gson returns null for an empty body, and the catch yields null on malformed JSON, so
        // both cases reach this parse-error path.
        if (data == null) {
            callback.onError(code, "数据解析异常")
            return
        }
        // Only the exact code "SUCCESS" counts as success; data.data may still be null and is
        // passed on as is.
        if ("SUCCESS" == data.code) {
            callback.onOK(data.data)
        } else {
            callback.onError(code, data.failMsg)
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", NewGroupLiveApi.NEW_LIVE_GET_GROUP_CLASS_RESULT + " 接口异常 :param = $params " + "code = $code message = $message")
    }
}
