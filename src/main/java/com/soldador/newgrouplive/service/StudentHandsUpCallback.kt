/*
 * Handles the raiseHand response for a NewLiveCallback. Transport errors are logged and forwarded
 * with their code and message. A JSON body is debug-logged and split into onDataSuccess or
 * onDataFail by its code field.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class StudentHandsUpCallback(
      private val callback: VoteNetService.NewLiveCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("VoteNetService", "raiseHand接口异常:code = $code message = $message")
        callback.onResponseError(response, code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            NGLog.d(json)
            // The data key is not checked, so {"code":"SUCCESS"} with no data still counts as
            // success.
            if (json.optString("code") == "SUCCESS") {
                callback.onDataSuccess(json)
            } else {
                callback.onDataFail(json)
            }
        } catch (e: Exception) {
            // A body that is not valid JSON gives onDataEmpty.
            e.printStackTrace()
            ReportLog.error("VoteNetService", "raiseHand接口解析异常:message = ${e.message}")
            callback.onDataEmpty()
        }
    }
}
