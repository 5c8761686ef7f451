/*
 * Contract for models to release their resources when the presenter is destroyed.
 */
package com.soldador.indentshopping.mvp.base

interface IModel {
    /**
     * 在框架层[BasePresenter.onDestroy] 方法中被调用，用于应用层取消相应的网络请求或者解绑RxBus
     * 以释放内存，防止内存泄露
     */
    fun onDestroy()
}
