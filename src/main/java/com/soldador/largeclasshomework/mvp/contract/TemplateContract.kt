/*
 * Declares empty Model and View interfaces that extend IModel and IView.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface TemplateContract {
    interface Model : IModel {

    }

    interface View : IView {


    }
}
