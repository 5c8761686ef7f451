/*
 * Builds and submits the homework answer payload. convertData turns cached answers, in the order
 * of the given ids, into a JSONArray on the Default dispatcher. submit wraps that array with
 * course, user and homework identifiers from LCSpConfig and picks an endpoint. It then keeps the
 * serialized body and sends it under a tag. getSubmitParams returns the body of the last submit,
 * and onDestroy cancels a pending submission.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.base.net.extention.GSReqJsonStrExtension
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.MyAnswersContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.solvadex.net.GSRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyAnswersModel: BaseModel(), MyAnswersContract.Model {
    /**
     * Serialized body of the most recent submit; empty until submit runs.
     */
    private var submitParams = ""
    private val reqSubmitTag: String = genHttpTag()

    override suspend fun convertData(mIds: List<Long>?, mAnswerMap: MutableMap<String, AnswerCacheEntity>?): JSONArray {
        // Work runs on Dispatchers.Default, so callers must be inside a coroutine.
        return withContext(Dispatchers.Default) {
            val array = JSONArray()
            // Null mIds gives an empty array; each id adds exactly one object, so the output
            // length equals the id count.
            mIds?.forEach {
                // An id with no entry, or a null map, still adds an empty object, keeping
                // positions aligned with mIds.
                val obj = JSONObject().apply {
                    // Entries are keyed by the id's string form, so id 42 looks up "42".
                    mAnswerMap?.get("$it")?.let { entity ->
                        // Category 2 answers are reduced to their contentText values
                        put(
                            "h5Answers",
                            JSONArray.parseArray(
                                if (entity.questionCategory == LCommen.SUBJECTIVE) JSONArray.toJSON(decodeAnswerData(entity.h5Answers)).toString()
                                else entity.h5Answers
                            )
                        )
                        put("questionType", entity.questionType)
                        put("questionIndex", entity.questionIndex)
                        put("answerSize", entity.answerSize)
                        put("questionCategory",entity.questionCategory)
                    }
                }
                array.add(obj)
            }
            return@withContext array
        }
    }

    private fun decodeAnswerData(answer: String?): MutableList<String> {
        // A null parse result becomes an empty array, giving an empty list.
        val array = JSONArray.parseArray(answer) ?: JSONArray()
        val list = mutableListOf<String>()
        for (index in 0 until array.size) {
            // Every element must be a JSON object; for example,
            // [{"contentText":"a"},{"contentText":"b"}] yields ["a","b"].
            val content: String = array.getJSONObject(index).getString("contentText")
            list.add(content)
        }
        return list
    }

    override fun submit(mode: Int, similar: Int, answers: JSONArray?, callback: LCStringCallback) {
        // When this is true, the exercise endpoint wins over mode.
        val isExercise = LCSpConfig.convertSimilar2Bool(similar)
        // If convertSimilar2Bool(similar) is true, the request goes to COMMIT_SIMILAR_QUESTION
        // whatever the mode. Otherwise mode 2 goes to HOMEWORK_REVISE, and any other mode, such as
        // 1 or 0, goes to COMMIT_ANSWER.
        val startUrl = when {
            isExercise -> LargeClassHomeworkApi.COMMIT_SIMILAR_QUESTION
            else -> when (mode) {
                1 -> LargeClassHomeworkApi.COMMIT_ANSWER
                2 -> LargeClassHomeworkApi.HOMEWORK_REVISE
                else -> LargeClassHomeworkApi.COMMIT_ANSWER
            }
        }
        val json = JSONObject().apply {
            put("courseId", LCSpConfig.courseId)
            put("userId", LCSpConfig.gsId)
            put("diyLessonId", LCSpConfig.DIYLessonId)
            put("homeworkId", LCSpConfig.homeworkId)
            put("axgStudentId", LCSpConfig.stUid)
            put("paperId", LCSpConfig.paperId)
            put("homeworkAnswers", answers)
        }
        // The assembled JSON passes through AxxOlBaseRequestParams.getJson before it is
        // serialized.
        val params = AxxOlBaseRequestParams().getJson(json)
        // Stored before the request starts, so getSubmitParams returns it even while the call is
        // in flight.
        submitParams = params.toJSONString()
        GSReqJsonStrExtension.startRequest(
            startUrl,
            submitParams,
            reqSubmitTag,
            callback = callback
        )
    }

    override fun getSubmitParams(): String {
        return submitParams
    }

    override fun onDestroy() {
        // Only the request is cancelled; submitParams keeps its last value.
        GSRequest.cancelHttpRequest(reqSubmitTag)
    }
}
