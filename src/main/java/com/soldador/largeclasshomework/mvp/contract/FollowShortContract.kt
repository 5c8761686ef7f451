/*
 * Declares the roles for a short follow-reading exercise built from ChildrenBean items. Through
 * server callbacks, the model handles recorded voice, requests an AI score for the voice data and
 * submits results keyed by string. The view shows evaluation data and scores, moves on to the next
 * item or a given position, stops playback and refreshes single list rows.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean
import java.util.ArrayList

interface FollowShortContract {

    interface Model : IModel {
        fun handleVoice(callback: OnServerCallback)

        fun getAIScore(voiceData: String, callback: OnServerCallback)

        fun submitResult(resultList: MutableMap<String?, FollowReadResultBean?>, callback: OnServerCallback)
    }

    interface View : IView {
        fun setAIScore(score: String?)
        fun showData(voiceData: VoiceEvaluateBean?,originUrl: String?)
        fun showNextShort(currentPosition: Int)
        fun showNext()
        fun stopPlayBack()
        fun initRecycleView(mList: ArrayList<FollowReadBean.QuestionsBean.ChildrenBean>)
        fun notified(position: Int)
        fun showFollowLoading()
    }



}
