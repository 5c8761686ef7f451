/*
 * Runs the MVP setup for an activity in onCreate: inflate the layout, let the subclass wire its
 * views, create and attach the presenter, pass it the lifecycle, then call initListener and
 * initData. onDestroy detaches the presenter, which drops its view and model and cancels its
 * scope.
 */
package com.soldador.studycenter.mvp.base.view

import android.os.Bundle
import android.view.InflateException

import com.soldador.studycenter.mvp.base.model.BaseModel
import com.soldador.studycenter.mvp.base.presenter.BasePresenter
import com.solvadex.utils.ActivityCollector
import com.brararel.base.BaseActivity

abstract class BaseMvpActivity<M : BaseModel, V, P : BasePresenter<M, V>> : BaseActivity(), BaseView {

    protected var mPresenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // InflateException and any other failure in layout or onViewCreated is rethrown,
        // so onCreate does not go on.
        try {

            val layoutId = layoutId()

            // A layoutId of 0 skips both setContentView and onViewCreated, but the presenter is
            // still created, attached and given the lifecycle.
            if (layoutId != 0) {

                setContentView(layoutId)

                onViewCreated(mRootView)
            }

        } catch (e: Exception) {

            if (e is InflateException) {

                throw e
            }

            throw e
        }

        mPresenter = initPresenter()

        mPresenter?.attach(this as V)

        mPresenter?.injectLifecycle(this)

        initListener()

        initData()

    }

    override fun finishActivity() {
        ActivityCollector.getInstance().currentActivity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detach()

    }

    abstract fun initPresenter(): P
    abstract fun layoutId(): Int
}
