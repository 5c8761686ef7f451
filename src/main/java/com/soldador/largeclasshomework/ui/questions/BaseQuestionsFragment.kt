/*
 * Base for question fragments that need lazy loading: lazy() runs once for each created view, and
 * only when the fragment is created, its view exists and it is visible to the user. Visibility and
 * lifecycle callbacks both call lazyLoading, so whichever comes last triggers it. The root view is
 * built once and reused when the view is created again. The presenter lives from onCreate to
 * onDestroy, and EventBus registration is opt-in through useEventBus.
 */
package com.soldador.largeclasshomework.ui.questions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.mvp.base.IPresenter
import com.soldador.largeclasshomework.ui.base.IFragment
import com.soldador.axxolcomm.utils.EventBusManager
import com.brararel.base.STBaseFragment

abstract class BaseQuestionsFragment<P: IPresenter>: STBaseFragment(), IFragment {

    private val TAG: String = javaClass.simpleName + "_test"

    //布局view、presenter、isInited、isViewCreated、是否懒加载
    protected var mRootView: View? = null
    protected var mPresenter: P? = null
    private var isInited: Boolean = false
    private var isViewCreated: Boolean = false
    private var isLazyLoaded: Boolean = false

    /**
     * Subclasses override this; the default null leaves mPresenter unset.
     */
    protected open fun providePresenter(): P? = null

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return View(mContext)
    }

    override fun initData(savedInstanceState: Bundle?): Unit { }

    override fun useEventBus(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.iTag(TAG, " onAttach()" + this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.iTag(TAG, " onCreate()" + this)
        isInited = true
        registerEventBus()//订阅eventbus
        // Only filled when empty, so a presenter set before onCreate is kept.
        if (mPresenter == null) {
            mPresenter = providePresenter()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.iTag(TAG, " onCreateView()" + this)
        // A reused root view is detached from its old parent first, since Android throws if a view
        // that already has a parent is added to another one.
        if (mRootView != null) {
            (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        } else {
            mRootView = initView(inflater, container, savedInstanceState)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        LogUtils.iTag(TAG, " onViewCreated()" + this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.iTag(TAG, " onActivityCreated()" + this)
        // lazyLoading runs here for a fragment that is already visible when created; in that case
        // setUserVisibleHint came too early to pass the checks.
        initData(savedInstanceState)
        lazyLoading()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.iTag(TAG, " setUserVisibleHint()" + this + ",, isVisibleToUser = " + isVisibleToUser)
        // For example, if the user swipes to this page after its view exists, this call runs
        // lazy(); if the swipe comes before onCreate, isInited is still false and
        // onActivityCreated runs it later.
        if (isVisibleToUser) {
            lazyLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.iTag(TAG, " onResume()" + this)
    }

    override fun onPause() {
        super.onPause()
        LogUtils.iTag(TAG, " onPause()" + this)
    }

    override fun onDestroyView() {
        isViewCreated = false
        // Clearing the flag lets lazy() run again once the view is rebuilt, for example when a
        // pager destroys and recreates this page's view.
        isLazyLoaded = false
        super.onDestroyView()
        LogUtils.iTag(TAG, " onDestroyView()" + this)
    }

    override fun onDestroy() {
        unRegisterEventBus()//注销eventbus
        // The presenter is destroyed and dropped, so a later onCreate on the same instance would
        // ask providePresenter for a new one.
        mPresenter?.onDestroy()
        mPresenter = null
        isInited = false
        LogUtils.iTag(TAG, " onDestroy()" + this)
        super.onDestroy()
    }

    private fun lazyLoading() {
        // All four checks must pass, and isLazyLoaded is set after lazy(), so lazy() runs at most
        // once per created view.
        if (userVisibleHint && isInited && isViewCreated && !isLazyLoaded) {
            lazy()
            isLazyLoaded = true
        }
    }

    /**
     * Hook for subclasses to start their first load; the base version only logs.
     */
    open fun lazy() {
        LogUtils.iTag(TAG, ",,lazy(), this = " + this + " ")
    }

    private fun registerEventBus() {
        // Register and unregister both check useEventBus, so an override must return the same
        // value for the whole lifetime.
        if (useEventBus()) {
            EventBusManager.getInstance().register(this)
        }
    }

    private fun unRegisterEventBus() {
        if (useEventBus()) {
            EventBusManager.getInstance().unregister(this)
        }
    }
}
