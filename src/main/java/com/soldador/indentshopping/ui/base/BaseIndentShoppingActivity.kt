/*
 * Base screen for the indent shopping activities that ties an optional presenter, optional event
 * bus registration and layout setup to the activity lifecycle. In onCreate the presenter from
 * providePresenter is stored first. The event bus is then joined if useEventBus says so, and the
 * layout id from initView is applied before initData runs, so initData can rely on the content
 * view. onDestroy undoes these steps in reverse: it leaves the bus, destroys the presenter and
 * clears the reference. Title bar clicks are empty hooks for subclasses.
 */
package com.soldador.indentshopping.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.base.IPresenter
import com.soldador.indentshopping.mvp.base.IView
import com.soldador.axxolcomm.utils.EventBusManager
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar
import com.solvadex.utils.StatusBarUtil
import com.brararel.base.BaseActivity

abstract class BaseIndentShoppingActivity<P : IPresenter> : BaseActivity(), IActivity,
                                                            OnlineIShoppingTitleBar.OnTitleClickListener,
                                                            IView {

    /**
     * Readable from outside but set only by this class and its subclasses; it stays null when
     * providePresenter is not overridden.
     */
    var mPresenter: P? = null
        protected set

    override fun launchActivity(intent: Intent) {
        super.launchActivity(intent)
    }

    override fun showMessage(msg: String) {
        super.showMessage(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A presenter that a subclass already set before onCreate is kept.
        if (mPresenter == null) {
            mPresenter = providePresenter()
        }
        registerEventBus()
        val layoutResID = initView(savedInstanceState)
        // An id of 0 skips setContentView, which leaves the content view to the subclass.
        if (layoutResID != 0) {
            setContentView(layoutResID)
        }
        initData(savedInstanceState)
    }

    override fun setStatusBar() {
        setStatusBar(resources.getColor(R.color.indentshopping_base_color1),
                     0)
        StatusBarUtil.setLightMode(this)
    }

    override fun onLeftClicked(v: View?) {

    }

    override fun onRightClicked(v: View?) {

    }

    protected open fun providePresenter(): P? {
        return null
    }

    private fun registerEventBus() {
        if (useEventBus()) {
            EventBusManager.getInstance().register(this)
        }
    }

    private fun unRegisterEventBus() {
        if (useEventBus()) {
            EventBusManager.getInstance().unregister(this)
        }
    }

    override fun onDestroy() {
        unRegisterEventBus()
        if (mPresenter != null) {
            mPresenter!!.onDestroy()
        }
        mPresenter = null
        super.onDestroy()
    }

    override fun showLoading() {
        super.showLoading()
        showLoadingProgressDialog()
    }

    override fun hideLoading() {
        super.hideLoading()
        dismissLoadingProgressDialog()
    }

    override fun killMyself() {
        super.killMyself()
        // Guards against calling finish on an activity that is already finishing.
        if (!isFinishing) {
            finish()
        }
    }

    override fun useEventBus(): Boolean {
        return false
    }
}
