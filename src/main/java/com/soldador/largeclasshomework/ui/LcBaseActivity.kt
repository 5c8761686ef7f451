/*
 * Base activity for the large-class screens. In onCreate it takes the presenter from
 * providePresenter only when none is set yet, registers with EventBusManager when useEventBus
 * returns true, sets the layout id returned by initView and then calls initData. onDestroy
 * unregisters and destroys and clears the presenter before the platform teardown. The title bar's
 * left button finishes the activity.
 */
package com.soldador.largeclasshomework.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.soldador.largeclasshomework.mvp.base.IPresenter
import com.soldador.largeclasshomework.ui.base.IActivity
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.solvadex.utils.StatusBarUtil
import com.brararel.base.BaseActivity

abstract class LcBaseActivity<P : IPresenter> : BaseActivity(), IActivity,
        OnlineLcTitleBar.OnTitleClickListener {

    /**
     * Only subclasses can assign this. It stays null unless providePresenter is overridden or a
     * subclass sets it before calling super.onCreate.
     */
    var mPresenter: P? = null
        protected set

    protected open fun providePresenter(): P? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mPresenter == null) {
            mPresenter = providePresenter()
        }
        registerEventBus()
        val layout = initView(savedInstanceState)
        // A zero layout id skips setContentView.
        if (layout != 0) {
            setContentView(layout)
        }
        initData(savedInstanceState)
    }

    /***
     * 大班浅色样式
     */
    override fun setStatusBar() {
        setStatusBar(Color.parseColor("#F4F7FB"), 0)
        StatusBarUtil.setLightMode(this)
    }


    private fun registerEventBus() {
        if (useEventBus()) {
            EventBusManager.getInstance().register(this)
        }
    }

    /**
     * This uses the same useEventBus check as registration, so only instances that registered are
     * unregistered.
     */
    private fun unRegisterEventBus() {
        if (useEventBus()) {
            EventBusManager.getInstance().unregister(this)
        }
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun onDestroy() {
        unRegisterEventBus()
        mPresenter?.onDestroy();
        mPresenter = null
        super.onDestroy()
    }

    override fun onLeftClicked(v: View?) {
        finish()
    }

    override fun onRightClicked(v: View?) {}
}
