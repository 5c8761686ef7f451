/*
 * Issues the score screen's two independent requests, one for homework ids and one for scores,
 * passing the caller's params and callback through unchanged. Each request has its own tag, so
 * onDestroy cancels whichever one is still pending.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.ScoreContract
import com.solvadex.net.GSRequest

class ScoreModel : BaseModel(), ScoreContract.Model {
    private val tagReqId = genHttpTag(this)
    private val tagReqDetail = genHttpTag(this)
    override fun obtainHomeworkIds(params: Map<String, String>, callback: LCStringCallback) {
        // Uses the same endpoint as QuestionsModel.queryQuestionsIds, but under this model's own
        // tag.
        GSRequest.startRequest(LargeClassHomeworkApi.GET_QUESTION_ID_NEW, 2, params, tagReqId, callback)
    }

    override fun obtainScore(params: Map<String, String>, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.OBTAIN_SCORES, 2, params, tagReqDetail, callback)
    }

    override fun onDestroy() {
        GSRequest.cancelHttpRequest(tagReqId)
        GSRequest.cancelHttpRequest(tagReqDetail)
    }
}
