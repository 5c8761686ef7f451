/*
 * Parses the praise list reply into a PraiseListEntity with Gson, stores its timeInterval in
 * RoomModel and gives the entity to the caller. A failed envelope check reports "数据异常", a thrown
 * exception reports "数据解析异常" and is logged, and a transport error forwards the framework message.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.PraiseListEntity
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 获取点赞间隔时间和领取星星数据回调
 */
class GetPraiseDataCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val jsonObject = JSONObject(s)
            val resultCode = jsonObject.optString("code")
            if (resultCode == "SUCCESS" && jsonObject.has("data")) {
                val data: JSONObject = jsonObject.getJSONObject("data")
                // The data object is serialised back to text so Gson can map it. If data is JSON
                // null, getJSONObject throws and the catch branch reports the parse error.
                val praiseData = Gson().fromJson(data.toString(), PraiseListEntity::class.java)
                // timeInterval is written to RoomModel before the callback runs, so code reacting
                // in onOK already sees the new interval.
                RoomModel.getInstance().timeInterval = praiseData.timeInterval

                callback.onOK(praiseData)
            } else {
                callback.onError(code, "数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "getPraiseList接口解析异常:" + e.message)
            callback.onError(code, "数据解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "getPraiseList接口异常:code = $code message = $message")
        callback.onError(code, message)
    }

}
