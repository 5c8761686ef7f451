/*
 * Parses the like-count reply. On a "SUCCESS" code with a data object, it stores data's "count" in
 * RoomModel.likeCount and hands the raw data object to the caller. Other codes, parse errors and
 * transport errors go to onError, and the latter two are also logged.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 获取点赞数和领取星星数据回调
 */
class GetPraiseCountCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                val data: JSONObject = jsonObject.getJSONObject("data")

                // optInt gives 0 when "count" is missing or not a number, so such a reply resets
                // likeCount to 0 instead of keeping the old value.
                RoomModel.getInstance().likeCount = data.optInt("count")

                callback.onOK(data)
            } else {
                callback.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "getPraiseStar接口解析异常:" + e.message)
            callback.onError(code, "数据解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "getPraiseStar接口异常:code = $code message = $message")
        // Passes the transport message through unchanged, unlike the fixed texts used for
        // server-side failures.
        callback.onError(code, message)
    }

}
