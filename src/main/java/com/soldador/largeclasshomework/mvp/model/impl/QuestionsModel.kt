/*
 * Backs the question-list screen: it fetches question ids and an upload token, reads and writes
 * locally saved answers through AnswerCacheHelper, and sends finished answers. submit builds the
 * body from the session values in LCSpConfig plus the given answers, picks the endpoint from
 * similar and mode, and stores the serialized body in submitParams. Each request has its own tag,
 * so onDestroy can cancel the token and id requests while a submit keeps running.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.base.net.extention.startRequest
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.QuestionsContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSJsonCallback
import com.brararel.bean.TokenBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionsModel : BaseModel(), QuestionsContract.Model {
    private val tagToken = genHttpTag(this)
    private val tagReqIds = genHttpTag(this)
    private val reqSubmitTag = genHttpTag(this)

    /**
     * Holds the last body sent by submit and is empty before the first one; it is assigned before
     * the request starts, so it already matches that request when the callback runs.
     */
    override var submitParams: String = ""
        private set

    override fun queryQuestionsIds(params: Map<String, String>, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.GET_QUESTION_ID_NEW, 2, params, tagReqIds, callback)
    }

    override suspend fun isHomeworkChanged(newHomeworkId: String?): Boolean {
        return AnswerCacheHelper.isHomeworkChanged(newHomeworkId)
    }

    /**
     * Switches to the IO dispatcher, so loading every saved answer does not run on the caller's
     * thread.
     */
    override suspend fun queryAllLocalAnswers(): Map<String, AnswerCacheEntity> =
            withContext(Dispatchers.IO) {
                AnswerCacheHelper.loadAllAnswers()
            }

    /**
     * Saves on the calling thread and returns the helper's success result.
     */
    override fun modLocalAnswer(pendingAnswer: AnswerCacheEntity?): Boolean {
        return AnswerCacheHelper.saveAnswer(pendingAnswer)
    }


    override fun getToken(callback: GSJsonCallback<TokenBean>) {
        // Sends only the common wrapper fields, built from an empty map.
        GSRequest.startRequest(LargeClassHomeworkApi.OBTAIN_UPLOAD_TOKEN, 1, AxxOlBaseRequestParams().getJson(hashMapOf<String, String>()), tagToken, callback)
    }

    override fun submit(mode: Int, similar: Int, answers: JSONArray, callback: LCStringCallback) {
        val url: String
        val params = JSONObject().also {
            it["courseId"] = LCSpConfig.courseId
            it["userId"] = LCSpConfig.gsId
            it["diyLessonId"] = LCSpConfig.DIYLessonId
            it["homeworkId"] = LCSpConfig.homeworkId
            it["axgStudentId"] = LCSpConfig.stUid
            it["paperId"] = LCSpConfig.paperId
            it["homeworkAnswers"] = answers
        }
        // The similar flag takes priority, and mode is then ignored; otherwise mode 2 uses
        // HOMEWORK_REVISE, while 1 or any other value uses COMMIT_ANSWER.
        if (LCSpConfig.convertSimilar2Bool(similar)) { //相似题
            url = LargeClassHomeworkApi.COMMIT_SIMILAR_QUESTION
        } else {
            url = when (mode) {
                1 -> LargeClassHomeworkApi.COMMIT_ANSWER
                2 -> LargeClassHomeworkApi.HOMEWORK_REVISE
                else -> LargeClassHomeworkApi.COMMIT_ANSWER
            }
        }
        // Wraps params with the common request fields before serializing, so the stored value is
        // exactly the body sent.
        submitParams = AxxOlBaseRequestParams().getJson(params).toJSONString()
        url.startRequest(submitParams, reqSubmitTag, callback)
    }


    /**
     * The token and question-id requests only feed this screen, so they are cancelled with it. A
     * submit is left to finish: its callback clears the kept answers of a handed-in homework.
     */
    override fun onDestroy() {
        GSRequest.cancelHttpRequest(tagToken)
        GSRequest.cancelHttpRequest(tagReqIds)
    }
}
