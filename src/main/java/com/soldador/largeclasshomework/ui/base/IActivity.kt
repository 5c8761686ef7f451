package com.soldador.largeclasshomework.ui.base

import android.os.Bundle

/**
 * initView returns a layout resource ID rather than a View; initData sets up data.
 */
interface IActivity {
    /**
     * 获取资源 ID
     */
    fun initView(savedInstanceState: Bundle?): Int

    /**
     * 初始化数据
     */
    fun initData(savedInstanceState: Bundle?)

    /**
     * 是否使用 EventBus
     *
     * @return true 使用，false 不使用
     */
    fun useEventBus(): Boolean
}
