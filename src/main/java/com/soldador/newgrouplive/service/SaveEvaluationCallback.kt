/*
 * Reports the outcome of saving a course evaluation to an OnServerCallback: a fixed success
 * message when code is "SUCCESS", otherwise the server's failCode and failMsg.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 功能描述：保存课程评价
 */
class SaveEvaluationCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        // A body that is not a JSON object makes this constructor throw JSONException, which this
        // method does not catch.
        val root = JSONObject(response)
        if ("SUCCESS" == root.optString("code")) {
            callback.onOK("保存评价成功")
        } else {
            // optInt gives 0 when failCode is absent or not numeric.
            callback.onError(root.optInt("failCode"), root.optString("failMsg"))
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        callback.onError(code, "保存评价失败")
        ReportLog.error("NewLiveService", "接口异常: url = " + NewGroupLiveApi.NEW_LIVE_SAVE_EVALUATION + " code = " + code + " message = " + message)
    }
}
