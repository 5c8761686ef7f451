/*
 * Handles the getReportType response for a NewLiveCallback. Transport errors are logged and
 * forwarded. A JSON body is debug-logged and sent to onDataSuccess only when code equals SUCCESS
 * and data is present; otherwise it goes to onDataFail.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class ReportTypeCallback(
      private val callback: VoteNetService.NewLiveCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("VoteNetService", "getReportType接口异常:code = $code message = $message")
        callback.onResponseError(response, code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            NGLog.d(json)
            if (json.optString("code") == "SUCCESS" && json.has("data")) {
                callback.onDataSuccess(json)
            } else {
                callback.onDataFail(json)
            }
        } catch (e: Exception) {
            // The JSONObject constructor throws for a body that is not a JSON object, such as
            // plain text or a bare array, and that case is signalled as onDataEmpty.
            e.printStackTrace()
            ReportLog.error("VoteNetService", "getReportType接口解析异常:message = ${e.message}")
            callback.onDataEmpty()
        }
    }
}
