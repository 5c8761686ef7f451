/*
 * Parses the teacher comment tag list with Gson into a BaseResponseEntity, typed by
 * TeacherTagListToken, and passes its data field to the caller. The server's code field is never
 * checked here.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.BaseResponseEntity
import com.google.gson.Gson
import com.lzy.okgo.model.Response

/**
 * 评分标签回调
 */
class GetTeacherCommentTagListCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        val typeToken = TeacherTagListToken()
        // Any Gson exception becomes null, so malformed JSON and an empty body both take the same
        // error route below.
        val baseResult: BaseResponseEntity<*>? = try {
            Gson().fromJson(response, typeToken.getType())
        } catch (e: Exception) {
            null
        }
        if (baseResult == null) {
            // Sends parse failures through onResponseError so they get the same fixed message and
            // log line as transport errors.
            onResponseError(httpResponse, code, "response parse failed")
            return
        }
        // data is forwarded without a null check, so a reply lacking it reaches onOK as null.
        callback.onOK(baseResult.data)
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        callback.onError(code, "评价标签获取失败")
        ReportLog.error("NewLiveService", "接口异常: url = ${NewGroupLiveApi.NEW_LIVE_TEACHER_TAG_LIST} code = $code message = $message")
    }

}
