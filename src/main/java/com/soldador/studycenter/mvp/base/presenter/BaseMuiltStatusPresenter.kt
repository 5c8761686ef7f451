/*
 * Joins the base presenter's lifecycle to the multi-status presenter contract, with a view that
 * receives lists of T; it adds no logic of its own.
 */
package com.soldador.studycenter.mvp.base.presenter

import android.content.Context

import com.soldador.studycenter.mvp.base.BaseMuiltStatusConstract
import com.soldador.studycenter.mvp.base.model.BaseModel
import com.soldador.studycenter.mvp.base.view.BaseMuiltStatusView

abstract class BaseMuiltStatusPresenter<M : BaseModel, V : BaseMuiltStatusView<T>, T> : BasePresenter<M, V>,
    BaseMuiltStatusConstract.Presenter {
    constructor(context: Context) : super(context)

}
