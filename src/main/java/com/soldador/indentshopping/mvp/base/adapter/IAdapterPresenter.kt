/*
 * Presenter contract for adapters: initAdapter is required, while header and footer add/remove
 * calls default to no-ops.
 */
package com.soldador.indentshopping.mvp.base.adapter

import android.view.View

interface IAdapterPresenter {
    fun initAdapter()

    fun removeFootView(footView: View) {

    }

    fun removeHeaderView(headerView: View) {

    }

    fun addHeaderView(headerView: View) {

    }

    fun addFootView(footView: View) {

    }
}
