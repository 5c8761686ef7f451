/*
 * Builds a PKResultEntity from the final PK result reply and hands it to the listener. The data
 * object carries resultList and totalResult, which are read back as strings and decoded with Gson.
 * Top-level score and totalScore in data override the values decoded into the total result. Any
 * parse failure reports a fixed error message instead of partial data.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.PKResultEntity
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * @Description: 获取PK最终结果回调
 */
class ReqPKFinalResultCallback(private val listener: OnServerCallback) : OnLineGsStringCallBack() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, s: String) {
        try {
            val mainObject = JSONObject(s)
            val customResult = mainObject.optString("code")
            if (customResult == "SUCCESS" && mainObject.has("data")) {
                val jsonObject = mainObject.getJSONObject("data")
                // optString turns a nested array or object into its JSON text, which Gson then
                // decodes. resultList uses the TypeToken subclass so that the element type
                // survives erasure.
                val resultList = jsonObject.optString("resultList")
                val totalResult = jsonObject.optString("totalResult")
                val smallGroupLessonEntity:List<SmallGroupLessonEntity> = Gson().fromJson(resultList, ReqPKFinalResultListType().type)
                val totalResultEntity = Gson().fromJson(totalResult, TotalResultEntity::class.java)
                // Example: data {"totalResult":{...},"score":"80"} sets totalResultEntity.score to
                // "80" whatever totalResult held; without the key, the decoded value stays.
                if (jsonObject.has("score")) {
                    totalResultEntity.score = jsonObject.optString("score")
                }
                if(jsonObject.has("totalScore")) {
                    totalResultEntity.totalScore = jsonObject.optString("totalScore")
                }
                val pkResultEntity = PKResultEntity()
                pkResultEntity.resultList = smallGroupLessonEntity.toMutableList()
                pkResultEntity.totalResult = totalResultEntity
                if (pkResultEntity.resultList == null) {
                    ReportLog.error("NewLiveService", "pkResult = $resultList")
                }
                listener.onOK(pkResultEntity)
            } else {
                listener.onError(code, "获取PK最终结果数据异常")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("NewLiveService", "getFinalPkResult接口解析异常:message = ${e.message}")
            // Exceptions from JSONObject, Gson or the field copies all end here with a fixed
            // message, rather than reaching the listener as a half-built entity.
            listener.onError(code, "获取PK最终结果解析异常")
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("NewLiveService", "getFinalPkResult接口异常:code = $code message = $message")
        listener.onError(code, "获取PK最终结果接口异常")
    }
}
