/*
 * Invoice contract whose view gets four no-op commit hooks (start, success, failure, complete) and
 * whose model adds nothing to IModel.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView

/**
 * 发票契约类
 */
interface InvoiceContract {
    interface View : IView {
        fun startCommit() {}

        fun commitSuccess() {}

        fun commitFailed() {}

        fun commitComplete() {}

    }

    interface Model : IModel {

    }
}
