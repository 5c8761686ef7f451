/*
 * Scores a spoken answer in two chained server calls: NewLiveService.handleVoice uploads the
 * recording at voiceUrl, and on success the evaluator JSON is merged with the returned path and
 * sent to get the AI score and diamonds, which go to the view. Each step and callback checks
 * checkFragmentIsHide first and stops without notice while the fragment is hidden, so a hidden
 * fragment gets neither result nor error. A failure at either step is logged and passed to
 * view.onError.
 */
package com.soldador.newgrouplive.ui.interaction.evaluate

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateUtil
import com.soldador.newgrouplive.base.presenter.BaseLivePresenter
import com.soldador.newgrouplive.contract.IEnglishEvaluateContract
import com.soldador.newgrouplive.model.EnglishEvaluateModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity
import org.json.JSONObject

class EnglishEvaluatePresent : BaseLivePresenter<IEnglishEvaluateContract.IView, EnglishEvaluateModel>(),
    IEnglishEvaluateContract.IEnglishEvaluatePresenter {
    /**
     * The one log tag for every ReportLog call in this presenter.
     */
    val tag = "EnglishEvaluateFragment"
    override fun initModel(): EnglishEvaluateModel {
        return EnglishEvaluateModel()
    }

    /**
     * @desc:提交服务器进行评分
     * @param result: 讯飞adk后返回的json
     * @param voiceUrl : 录音的路径
     */
    override fun submitEvaluateData(result: String, voiceUrl: String?) {
        // Checked before the upload so no request starts for a hidden fragment.
        if(view?.checkFragmentIsHide() == true){
            return
        }
        NewLiveService.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if(view?.checkFragmentIsHide() == true){
                    return
                }
                ReportLog.log(tag, "集团存储成功")
                var voiceJson: String? = null
                if (result != null) {
                    // If result is not a JSON object, JSONObject throws inside this callback and
                    // getAiScore is never reached.
                    voiceJson = buildVoiceDataToString(result, data)
                }
                getAiScore(voiceJson)
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.log(tag, "集团存储失败")
                if(view?.checkFragmentIsHide() == true){
                    return
                }
                view?.onError(code, msg)
            }
        }, voiceUrl)
    }

    /**
     * @desc: 获取爱信的评分
     * @param : voiceJson 规定格式的json字符串
     */
    private fun getAiScore(voiceJson: String?) {

        if(view?.checkFragmentIsHide() == true){
            return
        }
        NewLiveService.getAiScoreAndDiamond(voiceJson, object : OnServerCallback {
            override fun onOK(data: Any?) {
                ReportLog.log(tag, "获取ai得分和钻石成功")
                if(view?.checkFragmentIsHide() == true){
                    return
                }
                // A safe cast, so data of any other type passes null to setAiScoreAndDiamond.
                var evaluateEntity = data as? EnglishEvaluateEntity
                view?.setAiScoreAndDiamond(evaluateEntity)
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.log(tag, "获取ai得分和钻石失败")
                if(view?.checkFragmentIsHide() == true){
                    return
                }
                view?.onError(code, msg)
            }
        })

    }

    /**
     * @desc: 将讯飞返回的json和集团返回的路径组合成规定转化
     */
    fun buildVoiceDataToString(result: String, data: Any?): String? {
        // Builds {"voiceData": <evaluator JSON>, "recordUrl": <path>}; recordUrl can be missing.
        val totalJson = JSONObject()
        val voiceDataJson = JSONObject(result)
        totalJson.put("voiceData", voiceDataJson)
        // Non-null data that is not a String throws ClassCastException here.
        val recordPath = data as String?
        if (recordPath.isNullOrEmpty()) {
            // With no server path (null or ""), recordUrl falls back to the evaluator's audioUrl,
            // e.g. data null and result {"audioUrl":"a.mp3"} gives recordUrl "a.mp3"; without
            // audioUrl the key is left out.
            if (voiceDataJson.has("audioUrl")) {
                totalJson.put("recordUrl", voiceDataJson.getString("audioUrl"))
            }
        } else {
            totalJson.put("recordUrl", recordPath)
        }
        // The read score is computed from the combined JSON only for the log line; the returned
        // string does not include it.
        val score = VoiceEvaluateUtil(null).getReadScore(totalJson)
        ReportLog.log("VoiceEvaluateUtil", "EnglishEvaluateModel-->分数:$score,录音:$recordPath")

        return totalJson.toString()
    }
}
