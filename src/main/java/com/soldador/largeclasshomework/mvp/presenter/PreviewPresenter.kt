/*
 * Presenter for the preview screen that only attaches a PreviewModel to its view through the
 * shared BasePresenter.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.PreviewContract
import com.soldador.largeclasshomework.mvp.model.impl.PreviewModel

class PreviewPresenter(view: PreviewContract.View) :
    BasePresenter<PreviewContract.Model, PreviewContract.View>(view) {

    init {
        mModel = PreviewModel()
    }
}
