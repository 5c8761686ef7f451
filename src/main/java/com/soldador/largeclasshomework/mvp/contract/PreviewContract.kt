/*
 * Declares empty model and view roles that add nothing to IModel and IView.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface PreviewContract {

    interface Model : IModel {

    }


    interface View : IView {

    }
}
