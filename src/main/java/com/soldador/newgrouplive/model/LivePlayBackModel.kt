/*
 * Keeps the playback media list and turns a voice-evaluation result string into JSON that carries
 * a record URL. setMainMediaList replaces the list's contents and logs each item's time range.
 * buildVoiceDataToString parses the result, picks a record URL, logs a read score and returns the
 * updated JSON text.
 */
package com.soldador.newgrouplive.model

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateUtil
import com.soldador.newgrouplive.contract.LivePlayBackContract
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import org.json.JSONObject

class LivePlayBackModel : CommonModel(), LivePlayBackContract.IModel {

    val mainMediaList: MutableList<IGslPlaybackMedia> = mutableListOf()

    override fun setMainMediaList(list: List<IGslPlaybackMedia>) {
        mainMediaList.clear()
        mainMediaList.addAll(list)
        list.forEach { media ->
            NGLog.d("startTime = " + media.startTime + " endTime = " + media.endTime)
        }
    }

    fun buildVoiceDataToString(result: String, data: Any?): String {
        val resultData = JSONObject(result)
        // data must be a String, or this cast throws. An empty string makes the code fall back to
        // the result's own audioUrl, and if that key is also absent, recordUrl is not set.
        val audioUrl = data as String
        if (audioUrl.isEmpty()) {
            if (resultData.has("audioUrl")) {
                resultData.put("recordUrl", resultData.getString("audioUrl"))
            }
        } else {
            resultData.put("recordUrl", audioUrl)
        }
        val score = VoiceEvaluateUtil(null).getReadScore(resultData)
        ReportLog.log("VoiceEvaluateUtil", "回放先声toH5-->分数:$score,录音:$audioUrl")
        return resultData.toString()
    }

}
