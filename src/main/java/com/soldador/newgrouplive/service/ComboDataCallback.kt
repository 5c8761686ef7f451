/*
 * Parses the combo reply, stores the student id, count and tag in the RoomModel singleton, then
 * gives the same three values to OnServerCallback as a map. A reply that is not SUCCESS, or that
 * has no data, is reported with the server's msg.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.utils.ParseUtil
import com.lzy.okgo.model.Response
import org.json.JSONObject

class ComboDataCallback(
    private val callback: OnServerCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "getComboData:code = $code message = $message")
        callback.onError(code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, jsonString: String) {
        try {
            val root = JSONObject(jsonString)
            if (root.optString("code") == "SUCCESS" && root.has("data")) {
                val data = root.getJSONObject("data")
                val axgStudentId = data.optString("axgStudentId")
                val comboCountStr = data.optString("comboCount")
                val comboTag = data.optString("comboTag")
                // comboCount arrives as a string and is turned into an Int by ParseUtil before it
                // is stored and returned.
                val comboCount = ParseUtil.parseInt(comboCountStr)
                // RoomModel is updated before onOK runs.
                RoomModel.getInstance().saveLianduiData(axgStudentId, comboCount, comboTag)
                // LinkedHashMap keeps the keys in the order axgStudentId, comboCount, comboTag.
                val result: MutableMap<String, Any> = LinkedHashMap()
                result["axgStudentId"] = axgStudentId
                result["comboCount"] = comboCount
                result["comboTag"] = comboTag
                callback.onOK(result)
            } else {
                callback.onError(code, root.optString("msg"))
            }
        } catch (e: Exception) {
            // A parse failure reports the HTTP code with a fixed message, and the log is written
            // after the callback.
            callback.onError(code, "服务器异常")
            ReportLog.error("NewLiveService", "getComboData接口解析异常:message = ${e.message}")
        }
    }
}
