/*
 * Declares an empty View and Model pair that extend only IView and IModel.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView

interface TemplateContract{

    interface View : IView {
    }

    interface Model : IModel{

    }
}
