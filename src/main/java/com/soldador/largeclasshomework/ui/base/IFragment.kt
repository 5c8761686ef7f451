/*
 * Declares what a fragment must supply: its root view built from the inflater and container, a
 * data-loading step, and whether it uses EventBus.
 */
package com.soldador.largeclasshomework.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface IFragment {
    /**
     * 初始化 View
     */
    fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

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
