/*
 * Declares the English evaluation contract: the presenter submits evaluation data with an optional
 * voice URL, and the view receives either an error code with a nullable message or the AI score
 * and diamond entity. The model interface declares nothing of its own.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.model.IBaseModel
import com.soldador.newgrouplive.mvp.presenter.IPresenter
import com.soldador.newgrouplive.service.entity.EnglishEvaluateEntity

interface IEnglishEvaluateContract {

    interface IEnglishEvaluatePresenter : IPresenter {
        fun submitEvaluateData(evaluateData: String, voiceUrl: String?)
    }

    interface EnglishEvaluateModel: IBaseModel {

    }

    interface IView:IBaseLiveView {
        fun checkFragmentIsHide(): Boolean
        fun onError(code: Int, msg: String?)
        fun setAiScoreAndDiamond(data : EnglishEvaluateEntity?)
    }
}
