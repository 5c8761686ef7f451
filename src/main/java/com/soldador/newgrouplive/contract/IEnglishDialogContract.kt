/*
 * Declares the English dialogue contract: the presenter asks for an AI score or settlement and
 * fetches dialogue details and results, the model performs the score request with an
 * OnServerCallback, and the view receives the detail and score data. The presenter and model
 * signatures of getAiScoreOrSettlement match except for the trailing callback.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.model.IBaseModel
import com.soldador.newgrouplive.mvp.presenter.IPresenter
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity
import com.soldador.newgrouplive.service.entity.InteractTopicDetailEntity

interface IEnglishDialogContract {

    interface IEnglishDialogPresenter : IPresenter {
        fun getAiScoreOrSettlement(evaluateResult: String?, talkEnd: Boolean, isSettlement: Boolean, sentenceId: String?)

        fun fetchEnglishDialogDetail()
        fun fetchEvaluateResultData()
        fun resetSmallGroupClass(isCreativeEngine: Boolean)
    }

    interface IEnglishDialogModel : IBaseModel {
        fun getAiScoreOrSettlement(evaluateResult: String?, talkEnd: Boolean, isSettlement: Boolean, sentenceId: String?,
                                   callback: OnServerCallback)

    }

    interface IView : IBaseLiveView {
        fun setEnglishDialogData(data: InteractTopicDetailEntity?)
        fun initResultView(data: InteractTopicDetailEntity?)
        fun checkFragmentHide(): Boolean
        /**
         * Takes the same isSettlement and sentenceId types as the score request, and the result
         * entity is nullable.
         */
        fun setResultAiScore(isSettlement: Boolean,sentenceId: String?,result:EnglishEvaluateEntity?)
        fun closePage()

    }
}
