/*
 * Presenter that only puts a TemplateModel into the base presenter and adds no behaviour of its
 * own.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.TemplateContract
import com.soldador.largeclasshomework.mvp.model.impl.TemplateModel

class TemplatePresenter(view: TemplateContract.View) : BasePresenter<TemplateContract.Model, TemplateContract.View>(view) {

	init {
		mModel = TemplateModel()

	}
}
