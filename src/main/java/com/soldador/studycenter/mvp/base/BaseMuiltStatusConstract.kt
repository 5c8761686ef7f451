/*
 * Pairs a view that switches among no-network, loading, content, error and empty states with a
 * presenter that loads data.
 */
package com.soldador.studycenter.mvp.base

import com.soldador.studycenter.mvp.base.view.BaseView

interface BaseMuiltStatusConstract {
    interface View : BaseView {
        fun showNoNetWorkView()

        fun showLoadingView()

        fun showContentView()

        fun showErrorView()

        fun showEmptyView()

    }

    interface Presenter {
        fun loadData()
    }

}
