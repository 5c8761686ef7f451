/*
 * Handles the reply on whether stars can be claimed. On success it clears RoomModel.tempLikeCount,
 * stores the returned logId in RoomModel and passes the data object on. Otherwise it reports an
 * error to the callback, logging exceptions and transport failures.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 获取是否可领取星星信息
 */
class GetPraiseStatusCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                // tempLikeCount is reset before the data object is read, so it is cleared even if
                // getJSONObject then throws and the error branch runs.
                RoomModel.getInstance().tempLikeCount = 0
                val data: JSONObject = jsonObject.getJSONObject("data")
                // optString yields an empty string when logId is absent, and that value replaces
                // any earlier logId.
                RoomModel.getInstance().logId = data.optString("logId")
                callback.onOK(data)
            } else {
                callback.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "praiseStatus接口解析异常:" + "message = " + e.message)
            callback.onError(code, "数据解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "praiseStatus接口异常:code = $code message = $message")
        callback.onError(code, message)
    }

}
