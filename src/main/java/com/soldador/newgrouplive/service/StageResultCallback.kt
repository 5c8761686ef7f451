/*
 * Reads the getSpeakResult response and stores the returned student id in the RoomModel singleton.
 * It then reports the raiseHand flag through an OnServerCallback. Every failure path ends in
 * onError with code 0, whether a network error, a body that is not SUCCESS or a parse error, so
 * callers can tell them apart only by message text.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class StageResultCallback(
        private val callback: OnServerCallback) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error(
                "VoteNetService上台发言",
                "getSpeakResult接口异常:code = $code message = $message"
        )
        callback.onError(0, "获取上台发言结果失败")
    }


    override fun onResponseSuccess(response: Response<*>?, code: Int, message: String) {
        try {
            val json = JSONObject(message)
            NGLog.d(json)
            if (json.optString("code") == "SUCCESS" && json.has("data")) {
                ReportLog.error("VoteNetService上台发言", "获取上台发言结果成功，json=$json")
                // getJSONObject, getInt and getBoolean throw when a field is missing or has the
                // wrong type. A body like {"code":"SUCCESS","data":{}} therefore ends in the catch
                // with the parse-failure message.
                val data = json.getJSONObject("data")
                val axgStudentId = data.getInt("axgStudentId")
                val handsUp = data.getBoolean("raiseHand")
                // The id is written to shared room state before onOK runs, so the listener can
                // already read it.
                RoomModel.getInstance().handsupUserId = axgStudentId.toString()
                callback.onOK(handsUp)
            } else {
                ReportLog.error("VoteNetService上台发言", "获取上台发言结果失败")
                callback.onError(0, "获取上台发言结果失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("VoteNetService上台发言", "getSpeakResult接口解析异常:message = ${e.message}")
            callback.onError(0, "上台发言解析失败")
        }
    }
}
