/*
 * Default view behaviour: the loading hooks and killMyself do nothing, messages appear as a
 * centred toast using the application context, and intents start through ActivityUtils.
 */
package com.soldador.indentshopping.mvp.base

import android.content.Intent

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils

interface IView {
    /**
     * 显示加载
     */
    fun showLoading() { }

    /**
     * 隐藏加载
     */
    fun hideLoading() { }

    /**
     * 显示信息
     *
     */
    fun showMessage(msg: String) {
        com.soldador.axxolcomm.utils.toastCenter( Utils.getApp(), msg)
    }

    /**
     * 跳转[Activity]
     *
     */
    fun launchActivity(intent: Intent) {
        ActivityUtils.startActivity(intent)
    }

    /**
     * 杀死自己
     */
    fun killMyself() {}
}
