/*
 * Declares an empty model and a view that requests and checks permission. The view's evaluation
 * success and error hooks are empty unless overridden.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface PreviewQuestionContract {
    interface Model : IModel {

    }

    interface View : IView {
        fun needReqPermission()

        fun isPermissionGranted(): Boolean

        fun onEvaluateSuccess(data: String?) {}

        fun onEvaluateError() {}

    }
}
