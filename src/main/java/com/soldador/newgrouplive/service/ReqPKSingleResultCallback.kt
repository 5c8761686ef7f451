/*
 * Decodes a single PK round result and writes its groupScore and pkGroupScore into the shared
 * RoomModel instance before notifying the listener. Because of this order, other readers of
 * groupPkEntity see the new values once onOK runs. The whole data object is decoded as a
 * TotalResultEntity, which is also what onOK receives.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.soldador.newgrouplive.utils.ParseUtil
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 获取PK单次结果回调
 */
class ReqPKSingleResultCallback(private val listener: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val mainObject = JSONObject(s)
            val customResult = mainObject.optString("code")
            if (customResult == "SUCCESS" && mainObject.has("data")) {
                val jsonObject = mainObject.getJSONObject("data")
                val scaleInfoEntity = Gson().fromJson(jsonObject.toString(), TotalResultEntity::class.java)
                // Each safe-call chain skips its update when groupPkEntity, pkData or totalResult
                // is null; the decoded entity is still passed to onOK in that case.
                val groupPKEntity = RoomModel.getInstance().groupPkEntity
                groupPKEntity?.pkData?.totalResult?.apply {
                    // The score strings from the reply go through ParseUtil.parseInt before being
                    // stored on the shared total result.
                    this.groupScore = ParseUtil.parseInt(scaleInfoEntity?.groupScore)
                }
                groupPKEntity?.pkData?.totalResult?.apply {
                    this.pkGroupScore = ParseUtil.parseInt(scaleInfoEntity?.pkGroupScore)
                }
                listener.onOK(scaleInfoEntity)
            } else {
                listener.onError(code, "获取PK单次结果数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "getPkResult接口解析异常:message = ${e.message}")
            listener.onError(code, "获取PK单次结果解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "getPkResult接口异常:code = $code message = $message")
        // As in the final result callback, the server message is logged, but the listener receives
        // a fixed text.
        listener.onError(code, "获取PK单次结果接口异常")
    }
}
