/*
 * Declares the resource download presenter, model and view interfaces on the multi-status base
 * contract, with the model typed to String.
 */
package com.soldador.studycenter.mvp.contract

import com.soldador.studycenter.mvp.base.BaseMuiltStatusConstract
import com.soldador.studycenter.mvp.base.model.IModel
import com.soldador.studycenter.mvp.base.view.BaseMuiltStatusView

interface ResDownloadConstract {
    interface presenter : BaseMuiltStatusConstract.Presenter

    interface model : IModel<String>

    interface View<T> : BaseMuiltStatusView<T>{
    }
}
