package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * Reads the live-room diamond count from the reply and passes it to OnServerCallback as an Int.
 */
class DiamondsCallback(
    private val callback: OnServerCallback,
    private val params: JSONObject
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        // Only logging happens here, and params is used only in this message.
        ReportLog.error("NewLiveService", "获取直播间钻石数量失败: param = $params，code = $code，message = $message")
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
        try {
            val root = JSONObject(body)
            when (root.optString("code")) {
                "SUCCESS" -> {
                    // onOK is reached only with code SUCCESS and a data key, and the return skips
                    // the failure handling below.
                    if (root.has("data")) {
                        // optInt gives 0 when data is not numeric.
                        val count = root.optInt("data")
                        callback.onOK(count)
                        return
                    }
                }
            }
            // Every other case ends here; a missing failCode reads as 0.
            val failCode = root.optInt("failCode")
            val failMsg = root.optString("failMsg")
            callback.onError(failCode, failMsg)
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse failure is reported with code -1.
            callback.onError(-1, "获取直播间钻石数量失败")
        }
    }
}
