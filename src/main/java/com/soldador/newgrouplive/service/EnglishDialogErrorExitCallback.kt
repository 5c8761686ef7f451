package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response

/**
 * Sends a fire-and-forget report of an abnormal close, and only logs the outcome with outReason;
 * no caller is notified.
 */
class EnglishDialogErrorExitCallback(
    private val outReason: String?
) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
        ReportLog.log("英语对话语音题", "异常关闭上报接口成功,outReason=$outReason")
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("英语对话语音题", "异常关闭上报接口失败,outReason=$outReason")
    }
}
