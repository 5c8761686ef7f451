/*
 * Base fragment that adds a presenter, optional event bus use and visibility-driven lazy loading
 * to the fragment lifecycle. The root view is built once and reused when the view is recreated.
 * initViewOnce runs the first time a view is created, and initData runs on every onViewCreated.
 * lazy() fires the first time the fragment counts as visible, meaning not hidden and with
 * userVisibleHint true, from onActivityCreated, setUserVisibleHint or onHiddenChanged; onVisible
 * and onInvisible report later changes. The flags reset in onDestroyView so lazy loading can run
 * again for a new view.
 */
package com.soldador.indentshopping.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.soldador.indentshopping.mvp.base.IPresenter
import com.soldador.axxolcomm.utils.EventBusManager
import com.brararel.base.STBaseFragment

abstract class BaseIndentShoppingFragment<P : IPresenter> : STBaseFragment(), IFragment {
    private var isFirstVisible = true

    protected val TAG = javaClass.simpleName + " : "

    private var isViewCreated: Boolean = false

    /**
     * Stays false after the first onViewCreated because onDestroyView does not reset it, so
     * initViewOnce runs only once per instance.
     */
    private var isRootNull: Boolean = true

    private var isLoadData: Boolean = false

    protected var mPresenter: P? = null
    protected var mRootView: View? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return View(mContext)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        if (mPresenter == null) {
            mPresenter = providePresenter()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A reused root may still be attached to the container of the previous view, and a view
        // that has a parent cannot be added again, so it is detached first.
        if (mRootView != null) {
            val parent = mRootView?.parent
            (parent as? ViewGroup)?.removeView(mRootView)
        } else {
            mRootView = initView(inflater, container, savedInstanceState)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        if (isRootNull) {
            initViewOnce()
            isRootNull = false
        }
        initData(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads only when this fragment and any parent fragment are visible. A fragment created
        // with userVisibleHint false skips this step and loads later from
        // setUserVisibleHint(true), once its view exists.
        if (isFragmentVisible(this) && isAdded && (parentFragment == null || isFragmentVisible(
                        parentFragment))) {
            lazy()
            isLoadData = true
            //是否第一次可见
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isLoadData keeps lazy from running twice for the same view.
        if (isFragmentVisible(this) && !isLoadData && isViewCreated && isAdded) {
            lazy()
            isLoadData = true
        }

        if (isViewCreated && isAdded) {
            if (isFragmentVisible(this)) {
                onVisible()
            } else {
                onInvisible()
            }
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts on every hide, but on a show only when the fragment is resumed.
        if (hidden || isResumed) {
            if (!hidden) {
                if (isFirstVisible && isAdded) {
                    lazy()
                    isFirstVisible = false
                }
            }
            if (isAdded) {
                if (!hidden) {
                    onVisible()
                } else {
                    onInvisible()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFragmentVisible(this) && isAdded && isViewCreated) {
            onVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isFragmentVisible(this) && isAdded && isViewCreated) {
            onInvisible()
        }
    }


    override fun onDestroyView() {
        isViewCreated = false
        isLoadData = false
        // Reset together so that a recreated view is loaded again by lazy.
        isFirstVisible = true
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Leaves the bus, then destroys and drops the presenter so nothing calls it after
        // destruction.
        unRegisterEventBus()
        if (mPresenter != null) {
            mPresenter!!.onDestroy()
        }
        mPresenter = null
        super.onDestroy()
    }

    open fun initViewOnce() {}

    open fun lazy() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    protected open fun providePresenter(): P? {
        return null
    }

    private fun isFragmentVisible(fragment: Fragment?): Boolean {
        return if (fragment == null) {
            false
        } else !fragment.isHidden && fragment.userVisibleHint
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


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun useEventBus(): Boolean {
        return false
    }
}
