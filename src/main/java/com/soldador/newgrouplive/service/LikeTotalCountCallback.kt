/*
 * Handles the likes-count response for a NewLiveCallback. Transport errors are passed through with
 * their code and message. A parsed JSON body is sorted by its code field and by whether it has a
 * data key. The parsed object is debug-logged before it is sorted.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class LikeTotalCountCallback(
        private val callback: VoteNetService.NewLiveCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error(
                "VoteNetService上台发言",
                "likesCount接口异常:code = $code message = $message"
        )
        callback.onResponseError(response, code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            NGLog.d(json)
            // A missing code reads as an empty string through optString, so that body takes the
            // onDataFail branch rather than throwing.
            if (json.optString("code") == "SUCCESS" && json.has("data")) {
                callback.onDataSuccess(json)
            } else {
                callback.onDataFail(json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("VoteNetService上台发言", "likesCount接口解析异常:message = ${e.message}")
            callback.onDataEmpty()
        }
    }
}
