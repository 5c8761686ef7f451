/*
 * Passes the raw reply of the interactive-detail query to the listener and leaves parsing to it;
 * the url is kept only to label the failure log.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 查询互动详情接口回调
 */
class ReqInteractiveDetailCallback(private val listener: OnServerCallback, private val url: String)
    : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
        val jsonObject = JSONObject(result)
        val customResult = jsonObject.optString("code")
        // A reply lacking SUCCESS or data only logs failMsg; the full string is still handed to
        // onOK afterwards.
        if (customResult != "SUCCESS" || !jsonObject.has("data")) {
            ReportLog.error("NewLiveService", "接口异常:failMsg = ${jsonObject.optString("failMsg")}")
        }
        listener.onOK(result)
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
        ReportLog.error("NewLiveService", "${url}接口异常:code = $code message = $message")
        // The listener gets -1 rather than the code, which appears only in the log.
        listener.onError(-1, message)
    }
}
