/*
 * Passes the evaluation result data, parsed as InteractTopicDetailEntity, to OnServerCallback, and
 * reports a missing payload as an error.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.NewGroupJsonCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.InteractTopicDetailEntity
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.lzy.okgo.model.Response

class FetchEvaluateResultDataCallback(
    private val callback: OnServerCallback
) : NewGroupJsonCallback<InteractTopicDetailEntity>() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error(
            "fetchEvaluateResultData",
            "onResponseError,message:$message"
        )
        callback?.onError(code, message)
    }

    override fun onResponseSuccess(
        response: Response<*>?,
        code: Int,
        result: NewGroupHttpResponse<InteractTopicDetailEntity>
    ) {
        // A null data is reported with code -1 and a fixed message instead of the HTTP code.
        if (result.data == null) {
            ReportLog.error("fetchEvaluateResultData", "题目答案为空")
            callback.onError(-1, "题目答案为空")
        } else {
            callback.onOK(result.data)
        }
    }
}
