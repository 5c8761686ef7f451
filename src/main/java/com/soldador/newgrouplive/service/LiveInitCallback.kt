/*
 * Handles the reply to the small-class live initialisation request, passing LiveInitEntity data to
 * the listener on success and an error code and message otherwise. Each path logs a LiveInit
 * event: the success log records the response messageId, and the failure log records the request
 * params.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.NewGroupJsonCallback
import com.soldador.newgrouplive.service.callback.OnNewGroupLiveCallback
import com.soldador.newgrouplive.service.entity.LiveInitEntity
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 小班初始化
 */
class LiveInitCallback(private val listener: OnNewGroupLiveCallback<LiveInitEntity>, private val params: JSONObject) : NewGroupJsonCallback<LiveInitEntity>() {

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: NewGroupHttpResponse<LiveInitEntity>) {
        // A response without data is treated as a failure and reports the server's msg, so this
        // callback calls onOK only with a non-null entity.
        if (result.data == null) {
            ReportLog.event(
                "NewLiveService",
                ReportLog.et_info,
                ReportLog.el_error,
                "LiveInit",
                mutableMapOf(ReportLog.key_extra_value to "newGroupLiveInit 接口返回body数据为null")
            )
            listener.onError(code, result.msg)
        } else {
            // A missing messageId is logged as an empty string, so the map value stays non-null.
            ReportLog.event(
                "NewLiveService",
                ReportLog.et_info,
                ReportLog.el_info,
                "LiveInit",
                mutableMapOf("messageId" to (result.messageId ?: ""))
            )
            listener.onOK(result.data!!)
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.event(
            "NewLiveService",
            ReportLog.et_info,
            ReportLog.el_error,
            "LiveInit",
            mutableMapOf(ReportLog.key_extra_value to "init接口异常:param = $params code = $code message = $message")
        )
        listener.onError(code, message)
    }
}
