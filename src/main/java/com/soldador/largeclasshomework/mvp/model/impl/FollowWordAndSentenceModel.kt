/*
 * Delegates voice handling, AI scoring and result submission to the same FollowReadService calls
 * that FollowShortModel uses, with results arriving on the passed OnServerCallback. No state or
 * request tag is kept here, so onDestroy has nothing to cancel.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean

class FollowWordAndSentenceModel : BaseModel(), FollowWordAndSentenceContract.Model {

    override fun handleVoice(callback: OnServerCallback) {
        FollowReadService.handleVoice(callback)
    }

    override fun getAIScore(voiceData: String, callback: OnServerCallback) {
        FollowReadService.getAIScore(voiceData,callback)
    }

    /**
     * The map goes to the service as given, nullable keys and values included.
     */
    override fun submitResult(resultList: MutableMap<String?, FollowReadResultBean?>, callback: OnServerCallback) {
        FollowReadService.submitResult(resultList,callback)
    }

    override fun onDestroy() {
    }
}
