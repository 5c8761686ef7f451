/*
 * Hooks a screen implements for layout, data setup and event bus use.
 */
package com.soldador.indentshopping.ui.base

import android.os.Bundle

interface IActivity {
    fun initView(savedInstanceState: Bundle?): Int

    fun initData(savedInstanceState: Bundle?)

    fun useEventBus(): Boolean
}
