/*
 * Receives the reply to the student-entered-room report. A success needs no action; only failures
 * are logged, together with the request params kept from construction.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 上报学生进入房间接口回调
 */
class ReportStudentEnterRoomCallback(private val params: JSONObject) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "getGroupStudent接口异常:param = $params code = $code message = $message")
    }
}
