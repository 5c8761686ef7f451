/*
 * Handles the reportStudent response for a NewLiveCallback. Transport errors are forwarded, and a
 * parsed JSON body is sorted by its code field.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class ReportMemberCallback(
      private val callback: VoteNetService.NewLiveCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("VoteNetService", "reportStudent接口异常:code = $code message = $message")
        callback.onResponseError(response, code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            NGLog.d(json)
            // Unlike most sibling callbacks, no data key is required here, so {"code":"SUCCESS"}
            // alone reaches onDataSuccess and the listener cannot count on data being present.
            if (json.optString("code") == "SUCCESS") {
                callback.onDataSuccess(json)
            } else {
                callback.onDataFail(json)
            }
        } catch (e: Exception) {
            // Malformed JSON maps to onDataEmpty, which keeps it apart from the onDataFail used
            // for a parsed body that is not SUCCESS.
            e.printStackTrace()
            ReportLog.error("VoteNetService", "reportStudent接口解析异常:message = ${e.message}")
            callback.onDataEmpty()
        }
    }
}
