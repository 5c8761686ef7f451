/*
 * Connects a TemplateContract view to a new TemplateModel and adds no behaviour beyond what
 * BasePresenter provides.
 */
package com.soldador.indentshopping.mvp.presenter

import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.TemplateContract
import com.soldador.indentshopping.mvp.model.impl.TemplateModel

class TemplatePresenter (view: TemplateContract.View): BasePresenter<TemplateContract.Model, TemplateContract.View>(view){

     init {
         mModel = TemplateModel()
     }

}
