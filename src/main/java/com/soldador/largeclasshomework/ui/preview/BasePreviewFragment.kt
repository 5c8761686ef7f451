/*
 * Base fragment that logs each lifecycle step and runs lazy() once per created view. It does so
 * only after the fragment is created, its view exists and it is marked visible to the user. Both
 * onActivityCreated and setUserVisibleHint(true) try the load, so whichever comes last triggers
 * it. obtainProvider returns null unless a subclass supplies a web view provider.
 */
package com.soldador.largeclasshomework.ui.preview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.brararel.base.STBaseFragment

abstract class BasePreviewFragment : STBaseFragment() {

    private val TAG = this.javaClass.simpleName + "_test"
    /**
     * These flags are checked together in lazyLoading; isLazyLoaded keeps lazy() from running
     * twice for the same view.
     */
    private var isInited: Boolean = false
    private var isViewCreated: Boolean = false
    private var isLazyLoaded: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.iTag(TAG, " onAttach()" + this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.iTag(TAG, " onCreate()" + this)
        isInited = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.iTag(TAG, " onCreateView()" + this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        LogUtils.iTag(TAG, " onViewCreated()" + this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.iTag(TAG, " onActivityCreated()" + this)
        lazyLoading()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // This can be called before onCreate or after the view is gone, which is why lazyLoading
        // also checks the other flags.
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.iTag(TAG, " setUserVisibleHint()$this,, isVisibleToUser = $isVisibleToUser")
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
        // Resetting both flags lets lazy() run again when the view is recreated, for example after
        // a pager drops and rebuilds this page.
        isLazyLoaded = false
        super.onDestroyView()
        LogUtils.iTag(TAG, " onDestroyView()" + this)
    }

    override fun onDestroy() {
        super.onDestroy()
        isInited = false
        LogUtils.iTag(TAG, " onDestroy()" + this)
    }

    private fun lazyLoading() {
        // Example: a hidden pager page reaches onActivityCreated with the hint false and skips. A
        // later hint of true passes every check, runs lazy() and sets the flag, so a repeated hint
        // does nothing.
        if (userVisibleHint && isInited && isViewCreated && !isLazyLoaded) {
            lazy()
            isLazyLoaded = true
        }
    }

    open fun lazy() {
        LogUtils.iTag(TAG, ",,lazy(), this = $this ")
    }

    protected open fun obtainProvider(): GSWebViewProvider? {
        return null
    }
}
