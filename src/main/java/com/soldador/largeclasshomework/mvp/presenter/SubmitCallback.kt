/*
 * Handles the submit request's result: on success it logs and passes the result, inherited URL,
 * raw response and errorCode to the presenter; on error it logs, ends the view's submitting state
 * and asks the user to retry.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.lzy.okgo.model.Response

internal class SubmitCallback(
    private val presenter: QuestionsPresenter
) : LCStringCallback() {
    override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
        logD(
            presenter.TAG,
            "提交答案请求成功, url = $mUrl , response = $mResponse",
        )
        presenter.onSubmitReqSuccess(result, mUrl, mResponse, errorCode)
    }

    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
        logE(
            presenter.tag,
            "提交答案请求失败, url = $mUrl, errCode = $code,  response = $mResponse, msg = $message",
        )
        // Ends the submitting state that QuestionsSubmitter began with startSubmit.
        presenter.mRootView?.afterSubmit()
        presenter.mRootView?.showMessage("答案提交失败，请重试")
    }
}
