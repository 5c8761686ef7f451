/*
 * Declares the sign-in MVP contract: a model whose signIn reports through a VoteNetService
 * callback, a presenter with reqSignIn, and a view told of success with a JSONObject or of failure
 * with a possibly null one, plus a closeDialog hook.
 */
package com.soldador.newgrouplive.contract

import com.soldador.newgrouplive.base.inter.IBaseLiveView
import com.soldador.newgrouplive.mvp.model.IBaseModel
import com.soldador.newgrouplive.mvp.presenter.IPresenter
import com.soldador.newgrouplive.service.VoteNetService

import org.json.JSONObject

interface SignInContract {

    interface SignInModel : IBaseModel {

        /**
         * 上课签到
         */
        fun signIn(callback: VoteNetService.NewLiveCallback)
    }

    interface ISignInPresenter : IPresenter {
        /**
         * 签到
         */
        fun reqSignIn()
    }

    interface IView : IBaseLiveView {

        /**
         * 签到成功
         */
        fun onSignInSuccess(jsonObject: JSONObject)

        /**
         * 签到失败
         */
        fun onSignInFail(jsonObject: JSONObject?)

        /**
         * 关闭对话框
         */
        fun closeDialog()

    }
}
