/*
 * Turns the JSON body of the getAiScoreAndDiamond reply into an EnglishEvaluateEntity and passes
 * it to the OnServerCallback. Every other outcome reaches callback.onError: a transport error, a
 * non-SUCCESS reply, or a parse failure. The entity is filled field by field, and keys that are
 * absent keep the entity's own defaults.
 */
package com.soldador.newgrouplive.service

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity
import com.lzy.okgo.model.Response
import org.json.JSONObject

class AiScoreOrSettlementCallback(
    private val callback: OnServerCallback
) : OnLineGsStringCallBack() {

    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
        ReportLog.error("英语对话语音题", "getAiScoreAndDiamond接口异常:code = $code message = $message")
        callback.onError(code, message)
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
        try {
            val root = JSONObject(body)
            ReportLog.log("英语对话语音题", "getAiScoreAndDiamond-接口成功，code=" + root.optString("code"))
            // Both checks must pass, so a SUCCESS code with no data key goes to the error branch.
            if (root.optString("code") == "SUCCESS" && root.has("data")) {
                val data: JSONObject? = root.getJSONObject("data")
                val entity = EnglishEvaluateEntity()
                if (null !== data) {
                    // coinsCount stays a string and falls back to "0" when the key is absent, as
                    // the overall score does below.
                    entity.coinsCount = data.optString("coinsCount", "0")
                    entity.rewardedFlag = data.optBoolean("rewardedFlag", false)
                    entity.comment = data.optString("comment")
                }
                // Only the "overall" value inside voiceScores is read.
                if (data!!.has("voiceScores")) {
                    val voiceScores: JSONObject? = data.getJSONObject("voiceScores")
                    if (null !== voiceScores) {
                        entity.voiceScores = voiceScores.optString("overall", "0")
                    }
                }
                if (data.has("sentenceId")) {
                    entity.sentenceId = data.optString("sentenceId")
                }
                if (data.has("comment")) {
                    entity.comment = data.optString("comment")
                }
                if (data.has("voiceTalkAvgScore")){
                    entity.voiceTalkAvgScore = data.optString("voiceTalkAvgScore")
                }
                callback.onOK(entity)
            } else {
                // The server's failCode and failMsg are used only when both are present, for
                // example {"failCode":4001,"failMsg":"x"} gives onError(4001, "x"). Otherwise the
                // HTTP code and a fixed message are sent.
                if (root.has("failCode") && root.has("failMsg")) {
                    callback.onError(root.optInt("failCode"), root.optString("failMsg"))
                } else {
                    callback.onError(code, "测评失败")
                }
            }
        } catch (e: Exception) {
            // Any exception ends up here, including a data value that is not a JSON object, and it
            // is reported with the HTTP code.
            e.printStackTrace()
            ReportLog.error("英语对话语音题", "getAiScoreAndDiamond接口解析异常:message = ${e.message}")
            callback.onError(code, "测评失败")
        }
    }
}
