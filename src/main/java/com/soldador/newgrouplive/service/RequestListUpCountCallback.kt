/*
 * Maps a response onto an optional NewLiveCallback with the same success, fail and empty rules as
 * the other callbacks in this package. It extends GSStringCallback rather than
 * OnLineGsStringCallBack, the base the other callbacks here use.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.solvadex.net.callback.GSStringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class RequestListUpCountCallback(
        private val callback: VoteNetService.NewLiveCallback?
) : GSStringCallback() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error(
                "VoteNetService",
                "请求红包上榜人数接口解析异常:code = $code message = $message"
        )
        if (callback != null) {
            callback.onResponseError(response, code, message)
        }
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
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
            ReportLog.error("VoteNetService", "请求红包上榜人数接口解析异常:message = ${e.message}")
            if (callback != null) {
                callback.onDataEmpty()
            }
        }
    }
}
