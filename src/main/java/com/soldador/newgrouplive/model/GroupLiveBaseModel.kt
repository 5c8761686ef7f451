/*
 * Adds to CommonModel one helper that merges a recording URL into a voice evaluation result given
 * as JSON text and returns the updated JSON text.
 */
package com.soldador.newgrouplive.model

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateUtil
import com.soldador.newgrouplive.contract.GroupLiveBaseContract

import org.json.JSONObject

class GroupLiveBaseModel : CommonModel(), GroupLiveBaseContract.IModel {
    /**
     * 组装评测结果数据
     * @param result 音频转字符串
     * @param data ase音频url
     */
    fun buildDataToString(result: String, data: Any?): String {
        val voiceToH5Obj  = JSONObject(result)
        val recordUrl = data as String
        // An empty or null URL falls back to the result's own audioUrl: result
        // {"audioUrl":"a.mp3"} with data "" gives recordUrl "a.mp3"; when audioUrl is absent too,
        // no recordUrl is added.
        if (recordUrl.isNullOrEmpty()){
            //录音文件为空则使用结果中的audioUrl
            if (voiceToH5Obj.has("audioUrl")){
                voiceToH5Obj.put("recordUrl", voiceToH5Obj.optString("audioUrl"))
            }
        }else{
            //使用传入的录音文件
            voiceToH5Obj.put("recordUrl", recordUrl)
        }
        ReportLog.log("VoiceEvaluateUtil","直播先声toH5-->分数:${VoiceEvaluateUtil(null).getReadScore(voiceToH5Obj)},录音:$recordUrl")
        return voiceToH5Obj.toString()
    }
}
