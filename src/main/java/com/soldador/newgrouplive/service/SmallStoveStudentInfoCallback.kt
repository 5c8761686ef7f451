/*
 * Handles the small-stove class student list reply by parsing it with Gson against the list type
 * from SmallStoveStudentInfoDataType and passing data.data to an OnServerCallback. Parse failures
 * send the raw response string as the error message, and both error paths log the
 * NEW_LIVE_TEACHER_TAG_LIST url.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.soldador.newgrouplive.service.entity.Student
import com.google.gson.Gson
import com.lzy.okgo.model.Response

/**
 * 小灶课
 * 获取学生列表
 */
class SmallStoveStudentInfoCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        try {
            val data = Gson().fromJson<BaseResponseEntity<List<Student>>>(response, SmallStoveStudentInfoDataType().type)
            // A missing list reaches onOK as null, while an empty body leaves data itself null, so
            // this line throws into the catch.
            callback.onOK(data.data)
        } catch (e: Exception) {
            callback.onError(code, response)
            ReportLog.error("NewLiveService", "接口异常: url = " + NewGroupLiveApi.NEW_LIVE_TEACHER_TAG_LIST + " code = " + code + " message = " + e.message)
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        callback.onError(code, message)
        ReportLog.error("NewLiveService", "小灶课-获取学生列表失败 url = " + NewGroupLiveApi.NEW_LIVE_TEACHER_TAG_LIST + " code = " + code + " message = " + message)
    }
}
