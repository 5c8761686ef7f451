/*
 * Handles the reply to the lecture-side initialisation request. A body with data is passed to the
 * listener's onOK, while a body without data or a failed request goes to onError. Each outcome is
 * logged under the LectureLiveInit event, and the request params are kept only so the failure log
 * can show what was sent.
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
 * @Description: 主讲初始化
 */
class LectureInitCallback(private val listener: OnNewGroupLiveCallback<LiveInitEntity>, private val params: JSONObject) : NewGroupJsonCallback<LiveInitEntity>() {

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: NewGroupHttpResponse<LiveInitEntity>) {
        // A successful call can still carry no data; the server's msg is then forwarded as the
        // error text, together with the same code.
        if (result.data == null) {
            ReportLog.event(
                "NewLiveService",
                ReportLog.et_info,
                ReportLog.el_error,
                "LectureLiveInit",
                mutableMapOf(ReportLog.key_extra_value to "lectureInit body=null")
            )
            listener.onError(code, result.msg)
        } else {
            ReportLog.event(
                "NewLiveService",
                ReportLog.et_info,
                ReportLog.el_info,
                "LectureLiveInit",
                mutableMapOf(ReportLog.key_extra_value to "lectureInit OK")
            )
            // The null check above is what makes the !! assertion hold here.
            listener.onOK(result.data!!)
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        // Here the listener is notified before the log event is written, which is the reverse of
        // the order in the small-class init callback.
        listener.onError(code, message)
        ReportLog.event(
            "NewLiveService",
            ReportLog.et_info,
            ReportLog.el_error,
            "LectureLiveInit",
            mutableMapOf(ReportLog.key_extra_value to "lecture接口异常:param = $params code = $code message = $message")
        )
    }
}
