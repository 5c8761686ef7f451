/*
 * Defers a fragment's data loading until it is actually shown, by tracking three flags across the
 * lifecycle. isInited covers onCreate to onDestroy, isViewCreated covers onViewCreated to
 * onDestroyView, and isLazyLoaded stops repeat loads. Both onActivityCreated and a true
 * setUserVisibleHint call lazyLoading, so loading waits for whichever of the two comes last. Every
 * lifecycle callback is logged under the subclass's tag.
 */
package com.soldador.largeclasshomework.ui.follow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.LogUtils
import com.brararel.base.STBaseFragment

/**
 * BaseFragment
 */

abstract class BaseFollowFragment : STBaseFragment() {
    private var isInited: Boolean = false
    private var isLazyLoaded: Boolean = false
    private var isViewCreated: Boolean = false
    /**
     * javaClass is the runtime class, so each subclass logs under its own simple name plus
     * "_test".
     */
    private val TAG: String = javaClass.simpleName + "_test"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.iTag(TAG, " onAttach()" + this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.iTag(TAG, " onCreate()" + this)
        isInited = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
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
        // This call covers a visibility hint that arrived before the view existed, since
        // lazyLoading skipped loading at that earlier point.
        lazyLoading()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.iTag(TAG, " setUserVisibleHint()" + this + ",, isVisibleToUser = " + isVisibleToUser)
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
        // Both flags are cleared before super so that a recreated view loads again. For example, a
        // pager page whose view was destroyed gets lazy() a second time when it is shown again.
        isViewCreated = false
        isLazyLoaded = false
        super.onDestroyView()
        LogUtils.iTag(TAG, " onDestroyView()" + this)
    }

    override fun onDestroy() {
        super.onDestroy()
        isInited = false
        LogUtils.iTag(TAG, " onDestroy()" + this)
    }

    /**
     * Fragment目前能否展示给用户
     */
    private fun lazyLoading() {
        // All four conditions must hold. For example, a visible hint with no view yet does
        // nothing, and the later onActivityCreated call retries.
        if (userVisibleHint && isInited && isViewCreated && !isLazyLoaded) {
            lazy()
            isLazyLoaded = true
        }
    }

    /**
     * 懒加载
     */
    open fun lazy() {
        LogUtils.iTag(TAG, ",,lazy(), this = $this ")
    }

}
