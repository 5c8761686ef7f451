/*
 * Declares the same model operations as the short follow-reading contract: voice handling, AI
 * scoring and keyed result submission. The view is smaller and has no list or position-based
 * navigation. It shows evaluation data and a score, advances, stops playback and shows loading.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean

interface FollowWordAndSentenceContract {

    interface Model : IModel {
        fun handleVoice(callback: OnServerCallback)
        fun getAIScore(voiceData: String, callback: OnServerCallback)
        fun submitResult(resultList: MutableMap<String?, FollowReadResultBean?>, callback: OnServerCallback)

    }

    interface View : IView {
        fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?)
        fun setAIScore(score: String?)
        fun showNext()
        fun stopPlayBack()
        fun showFollowLoading()

    }




}
