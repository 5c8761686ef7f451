/*
 * Passes the parsed topic detail of the English dialogue question to OnServerCallback, and reports
 * an empty payload as an error.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.NewGroupJsonCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.InteractTopicDetailEntity
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.lzy.okgo.model.Response

class FetchEnglishDialogDetailCallback(
    private val callback: OnServerCallback
) : NewGroupJsonCallback<InteractTopicDetailEntity>() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error(
            "fetchEnglishDialogDetail",
            "onResponseError,message:$message"
        )
        callback?.onError(code, message)
    }

    override fun onResponseSuccess(
        response: Response<*>?,
        code: Int,
        result: NewGroupHttpResponse<InteractTopicDetailEntity>
    ) {
        // A null data is reported with code -1 and a fixed message, not the HTTP code, so callers
        // can tell it apart from transport errors.
        if (result.data == null) {
            ReportLog.error("fetchEnglishDialogDetail", "题目详情为空")
            callback.onError(-1, "题目详情为空")
        } else {
            callback.onOK(result.data)
        }
    }
}
