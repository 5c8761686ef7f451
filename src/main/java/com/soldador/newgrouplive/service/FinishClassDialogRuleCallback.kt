/*
 * Passes the list of strings from the end-of-class rule reply to OnServerCallback, and turns a
 * missing list into an error that carries the HTTP code.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.NewGroupJsonCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.lzy.okgo.model.Response

/**
 * 下课页
 * 结算弹窗条件配置接口
 */
class FinishClassDialogRuleCallback(
    private val callback: OnServerCallback
) : NewGroupJsonCallback<List<String>>() {

    override fun onResponseSuccess(response: Response<*>?, code: Int, result: NewGroupHttpResponse<List<String>>) {
        if (result.data != null) {
            callback.onOK(result.data)
        } else {
            callback.onError(code, "未获取到结算数据")
        }
    }

    /**
     * The callback is notified first, then the log names the rules endpoint constant.
     */
    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        callback.onError(code, message)
        ReportLog.error(
            "NewLiveService",
            "接口异常: url = ${NewGroupLiveApi.NEW_LIVE_FINISH_CLASS_RULES} code = $code message = $message"
        )
    }
}
