/*
 * Reduces the result of the interactive topic detail request to two signals for an optional
 * NewLiveCallback. onDataSuccess is sent for a JSON body whose code is SUCCESS and which has a
 * data key, and onDataEmpty for everything else. Unlike the sibling callbacks, onResponseError and
 * onDataFail are never called here. A listener therefore cannot tell a network error from a
 * server-side failure.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

class InteractTopicDetailCallback(
        private val callback: VoteNetService.NewLiveCallback?
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("VoteNetService", "获取互动提接口解析异常:code = $code message = $message")
        if (callback != null) {
            callback.onDataEmpty()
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
                ReportLog.error("VoteNetService", "获取互动提接口数据返回失败 = $json")
                if (callback != null) {
                    callback.onDataEmpty()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("VoteNetService", "获取互动提接口解析异常:message = ${e.message}")
            if (callback != null) {
                callback.onDataEmpty()
            }
        }
    }
}
