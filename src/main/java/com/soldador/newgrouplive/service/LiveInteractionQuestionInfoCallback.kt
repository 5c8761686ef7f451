/*
 * Reads the student's retry-interaction question reply by hand with org.json, copies fields of the
 * data object into a new RetryInteractionEntity and passes it to an OnServerCallback. A
 * non-success reply reports failMsg with code -1, a thrown exception reports a fixed message with
 * -1, and transport errors pass the HTTP code through and are logged with the endpoint url.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.RetryInteractionEntity
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 功能描述：获取学生重试互动题信息
 */
class LiveInteractionQuestionInfoCallback(private val callback: OnServerCallback) : OnLineGsStringCallBack() {

    override fun onResponseSuccess(httpResponse: Response<*>?, code: Int, response: String) {
        try {
            val root = JSONObject(response)
            // has("data") is also true when data is JSON null; optJSONObject then returns null,
            // and the first field read below throws into the catch.
            if (root.optString("code") == "SUCCESS" && root.has("data")) {
                val data = root.optJSONObject("data")
                val interactionEntity = RetryInteractionEntity()
                // The opt getters return defaults for absent keys: false for booleans, an empty
                // string for strings and 0 for showPKProgress. A partial data object therefore
                // still yields an entity.
                interactionEntity.exerciseStatus = data.optBoolean("exerciseStatus")
                interactionEntity.isAnswer = data.optBoolean("isAnswer")
                interactionEntity.exerciseId = data.optString("exerciseId")
                interactionEntity.teachingExerciseLogId = data.optString("teachingExerciseLogId")
                interactionEntity.templateCode = data.optString("templateCode")
                interactionEntity.interactType = data.optString("interactType")
                interactionEntity.source = data.optString("source")
                interactionEntity.topicType = data.optString("topicType")
                interactionEntity.layoutId = data.optString("layoutId")
                interactionEntity.showPKProgress = data.optInt("showPKProgress")

                callback.onOK(interactionEntity)
            } else {
                callback.onError(-1, root.optString("failMsg"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(-1, "拉取互动题失败")
        }
    }

    override fun onResponseError(httpResponse: Response<*>?, code: Int, message: String?) {
        callback.onError(code, "获取失败，请重试")
        ReportLog.error("NewLiveService", "接口异常: url = " + NewGroupLiveApi.NEW_LIVE_STUDENT_RETRY_INTERACTION_QUESTION + " code = " + code + " message = " + message)
    }
}
