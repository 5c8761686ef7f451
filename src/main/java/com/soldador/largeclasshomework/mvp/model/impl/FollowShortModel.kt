/*
 * Forwards voice handling, AI scoring of recorded voice data and result submission to
 * FollowReadService, each answering through its OnServerCallback. The model holds no state or
 * request tags, so onDestroy does nothing and the model imposes no call order.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.FollowShortContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean

class FollowShortModel : BaseModel(), FollowShortContract.Model {

    override fun handleVoice(callback: OnServerCallback) {
        FollowReadService.handleVoice(callback)
    }

    override fun getAIScore(voiceData: String, callback: OnServerCallback) {
        FollowReadService.getAIScore(voiceData,callback)
    }

    /**
     * The result map is handed over unchanged; its keys and values may be null.
     */
    override fun submitResult(resultList: MutableMap<String?, FollowReadResultBean?>, callback: OnServerCallback) {
        FollowReadService.submitResult(resultList,callback)
    }

    override fun onDestroy() {
    }
}
