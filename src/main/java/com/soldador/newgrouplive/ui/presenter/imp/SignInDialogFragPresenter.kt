/*
 * Presenter for the sign-in dialog: reqSignIn asks the SignInModel to sign in and routes the
 * callback's outcome back to the view. A success hands the response JSON to onSignInSuccess. Every
 * failure path ends in onSignInFail, which gets the JSON only when the server answered with a data
 * failure. Each branch first checks isViewDestroyed, so no result reaches a torn-down view.
 */
package com.soldador.newgrouplive.ui.presenter.imp

import com.soldador.newgrouplive.base.presenter.BaseLivePresenter
import com.soldador.newgrouplive.contract.SignInContract
import com.soldador.newgrouplive.model.SignInModel
import com.soldador.newgrouplive.service.VoteNetService
import com.lzy.okgo.model.Response
import org.json.JSONObject

class SignInDialogFragPresenter : BaseLivePresenter<SignInContract.IView, SignInModel>(),
    SignInContract.ISignInPresenter {
    /**
     * Supplies the model that reqSignIn reaches through the nullable model property; if that
     * property is null, no request is sent.
     */
    override fun initModel(): SignInModel {
        return SignInModel()
    }

    override fun reqSignIn() {
        model?.signIn(object : VoteNetService.NewLiveCallback {
            override fun onDataSuccess(respJson: JSONObject) {
                if (isViewDestroyed()) return
                view?.onSignInSuccess(respJson)
            }

            override fun onResponseError(download: Response<*>?, ngStatusCode: Int, msg: String?) {
                // super runs before the destroyed check, so the callback's default error handling
                // happens even when the view is already gone.
                super.onResponseError(download,ngStatusCode,msg)
                if (isViewDestroyed()) return
                view?.onSignInFail(null)
            }

            override fun onDataFail(respJson: JSONObject) {
                super.onDataFail(respJson)
                if (isViewDestroyed()) return
                view?.onSignInFail(respJson)
            }

            override fun onDataEmpty() {
                super.onDataEmpty()
                if (isViewDestroyed()) return
                view?.onSignInFail(null)
            }
        })
    }


}
