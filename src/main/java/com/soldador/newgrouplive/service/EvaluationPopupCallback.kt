/*
 * Parses the course-evaluation popup reply with Gson against the type held by
 * EvaluationPopupResultType and hands the entity's pop value to an OnServerCallback. Both the
 * parse-failure path and the transport-failure path log the NEW_LIVE_EVALUATION_POP url through
 * ReportLog.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.soldador.newgrouplive.service.entity.CourseEvaluationEntity
import com.google.gson.Gson
import com.lzy.okgo.model.Response

/**
 * 功能描述：课程评价弹窗
 */
class EvaluationPopupCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        try {
            val data = Gson().fromJson<BaseResponseEntity<CourseEvaluationEntity?>>(response, EvaluationPopupResultType().type)
            // A null data field throws at !!, and so does an empty body that leaves the parsed
            // result null; the catch turns either into a parse-error callback, so onOK never
            // receives a missing entity.
            callback.onOK(data.data!!.pop)
        } catch (e: Exception) {
            // The error code here comes from httpResponse, not from the code argument.
            callback.onError(httpResponse!!.code(), "数据解析异常 " + e.message)
            ReportLog.error("NewLiveService", "接口异常: url = " + NewGroupLiveApi.NEW_LIVE_EVALUATION_POP + "  message = " + e.message)
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        callback.onError(code, "请求是否进行课程评价接口失败")
        ReportLog.error("NewLiveService", "接口异常: url = " + NewGroupLiveApi.NEW_LIVE_EVALUATION_POP + " code = " + code + " message = " + message)
    }
}
