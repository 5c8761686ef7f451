/*
 * Builds the submit payload as a fastjson array with one object per id in presenter.mIds, in that
 * order, numbered from 1 through questionIndex.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

internal class SubmitAnswersBuilder(
    private val presenter: QuestionsPresenter
) {
    fun build(): JSONArray {
        val jsonArray = JSONArray()
        var qIndex = 0
        presenter.mIds.forEach { id ->
            val qId = id.toLong()
            val jsonObject = JSONObject()
            qIndex++
            jsonObject["questionIndex"] = qIndex
            val cacheEntity = presenter.mAnswerMap[qId.toString() + ""]
            // An id with no cached answer still adds an object, carrying only questionIndex.
            if (cacheEntity != null) {
                jsonObject["questionId"] = cacheEntity.questionId
                // judgeResult is sent only in similar mode for category 2, as true when the cached
                // judgeResult is 1.
                if (presenter.isSimilar()) {
                    if (cacheEntity.questionCategory == 2) {
                        jsonObject["judgeResult"] = cacheEntity.judgeResult == 1
                    }
                }
                jsonObject["questionCategory"] = cacheEntity.questionCategory
                jsonObject["questionType"] = cacheEntity.questionType
                // The cached answers string is parsed and sent as a JSON array, not as text.
                jsonObject["questionAnswers"] = JSONArray.parseArray(cacheEntity.answers)
            }
            jsonArray.add(jsonObject)
        }
        return jsonArray
    }
}
