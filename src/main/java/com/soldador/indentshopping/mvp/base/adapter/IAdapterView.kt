/*
 * View contract that receives a possibly null adapter; the header and footer refresh calls default
 * to no-ops.
 */
package com.soldador.indentshopping.mvp.base.adapter

interface IAdapterView<in Adapter> {


    /**
     * 设置适配器
     */
    fun bindAdapter(adapter: Adapter?)

    /**
     * 刷新header
     */
    fun refreshHeaderView() {

    }

    /**
     * 刷新footer
     */
    fun refreshFooterView() {

    }
}
