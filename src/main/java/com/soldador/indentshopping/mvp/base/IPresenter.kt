package com.soldador.indentshopping.mvp.base

/**
 * Both hooks are no-ops by default; BasePresenter calls them itself.
 */
interface IPresenter {
    /**
     * 框架内部做一个同步 LifecycleOwner生命周期 的作用，无需手动调用
     */
    fun onStart() {}

    /**
     * 这个方法为框架内部做一个同步 LifecycleOwner生命周期 的作用，无需手动调用
     */
    fun onDestroy() { }
}
