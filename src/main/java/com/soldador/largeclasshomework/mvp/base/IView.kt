package com.soldador.largeclasshomework.mvp.base

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.solvadex.utils.ToastUtil

/**
 * Description: MVP中的V的基类接口
 */



interface IView {

    /**
     * 显示加载
     */
    fun showLoading() {}

    /**
     * 隐藏加载
     */
    fun hideLoading() {}

    /**
     * 显示信息
     *
     * @param msg 消息内容
     */
    fun showMessage(msg: String) {
        // The default toasts the message, and the other defaults do nothing, so views override
        // only what they need.
        ToastUtil.showToast(msg)
    }


    /**
     * 跳转activity
     *
     * @param intent intent
     */
    fun launchActivity(intent: Intent) {
        ActivityUtils.startActivity(intent)
    }

    /**
     * 关闭自己
     */
    fun killMyself() {}

}
