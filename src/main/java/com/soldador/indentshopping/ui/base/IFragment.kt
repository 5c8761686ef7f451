/*
 * Hooks a fragment implements to build its root view, set up its data and choose whether to use
 * the event bus.
 */
package com.soldador.indentshopping.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface IFragment {
    fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    fun initData(savedInstanceState: Bundle?)

    fun useEventBus(): Boolean
}
