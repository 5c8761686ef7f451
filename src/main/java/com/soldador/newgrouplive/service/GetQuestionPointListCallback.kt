/*
 * Fetches question points and checks only the envelope. On a "SUCCESS" code with data, it logs
 * success and returns the data object as is. A failed check logs the server code, an exception
 * logs its message, and a transport error logs the HTTP code before onError is called.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 获取疑问点接口回调
 */
class GetQuestionPointListCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                ReportLog.log("NewLiveService", "获取疑问点接口返回数据成功")
                val data: JSONObject = jsonObject.getJSONObject("data")
                callback.onOK(data)
            } else {
                // resultCode is the server's own "code" string, empty when the field is missing,
                // while onError still receives the HTTP code.
                ReportLog.error("NewLiveService", "获取疑问点接口返回数据失败, code = $resultCode")
                callback.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "marker list接口解析异常:" + "message = " + e.message)
            callback.onError(code, "数据解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "获取疑问点接口返回数据失败, code = $code")
        callback.onError(code, message)
    }
}
