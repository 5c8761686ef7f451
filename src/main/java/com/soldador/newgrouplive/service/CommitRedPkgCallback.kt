/*
 * Routes the result of the vote save request to a VoteNetService.NewLiveCallback. Transport errors
 * are logged and passed on unchanged. A response body is parsed as JSON and sorted into success,
 * failure or empty.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class CommitRedPkgCallback(
        private val callback: VoteNetService.NewLiveCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("VoteNetService", "提交投票save接口异常:code = $code message = $message")
        callback.onResponseError(response, code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            // Both conditions must hold, so {"code":"SUCCESS"} without a data key goes to
            // onDataFail. A missing code reads as an empty string through optString and also
            // fails.
            if (json.optString("code") == "SUCCESS" && json.has("data")) {
                callback.onDataSuccess(json)
            } else {
                callback.onDataFail(json)
            }
        } catch (e: Exception) {
            // Malformed JSON ends here and is reported as onDataEmpty. So does any exception the
            // listener throws inside the try.
            e.printStackTrace()
            ReportLog.error("VoteNetService", "提交投票save接口解析异常:message = ${e.message}")
            callback.onDataEmpty()
        }
    }
}
