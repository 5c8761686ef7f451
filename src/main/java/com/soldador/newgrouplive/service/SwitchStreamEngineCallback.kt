/*
 * Handles the switchLive response for an optional NewLiveCallback under the shared rules.
 * Transport errors are forwarded, code SUCCESS with a data key gives onDataSuccess, other parsed
 * bodies give onDataFail, and onDataEmpty is sent when parsing throws. The parsed JSON is
 * debug-logged first.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class SwitchStreamEngineCallback(
      private val callback: VoteNetService.NewLiveCallback?
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("VoteNetService", "switchLive接口异常:code = $code message = $message")
        if (callback != null) {
            callback.onResponseError(response, code, message)
        }
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            NGLog.d(json)
            if (json.optString("code") == "SUCCESS" && json.has("data")) {
                if (callback != null) {
                    callback.onDataSuccess(json)
                }
            } else {
                if (callback != null) {
                    callback.onDataFail(json)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("VoteNetService", "switchLive接口解析异常:message = ${e.message}")
            if (callback != null) {
                callback.onDataEmpty()
            }
        }
    }
}
