/*
 * Only logs the outcome of a token refresh request. There is no listener, the response body is
 * ignored, and both success and failure are written at error level.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.lzy.okgo.model.Response

/**
 * @Description: 刷新token接口回调
 */
class LiveRefreshTokenCallback : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        ReportLog.error("NewLiveService", "刷新token成功: code = $code")
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "刷新token失败:code = $code，message = $message")
    }
}
