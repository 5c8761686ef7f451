/*
 * Sorts the red packet status response for a NewLiveCallback. Transport failures go to
 * onResponseError, and a JSON body with code SUCCESS and a data key goes to onDataSuccess. Other
 * parseable bodies go to onDataFail, and onDataEmpty is sent when parsing throws.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class RedPkgStatusCallback(
      private val callback: VoteNetService.NewLiveCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("VoteNetService", "获取红包状态接口异常:code = $code message = $message")
        callback.onResponseError(response, code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            // The whole JSON object is handed on, including code, not just the data part.
            if (json.optString("code") == "SUCCESS" && json.has("data")) {
                callback.onDataSuccess(json)
            } else {
                callback.onDataFail(json)
            }
        } catch (e: Exception) {
            // Also reached if the listener throws from onDataSuccess or onDataFail, which then
            // yields a second callback.
            e.printStackTrace()
            ReportLog.error("VoteNetService", "获取红包状态接口解析异常:message = ${e.message}")
            callback.onDataEmpty()
        }
    }
}
