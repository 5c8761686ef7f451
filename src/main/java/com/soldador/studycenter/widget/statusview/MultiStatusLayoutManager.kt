package com.soldador.studycenter.widget.statusview

import android.util.SparseArray
import android.view.View
import com.soldador.studycenter.R

/**
 * The settings of the status pages shown in place of a content view: 0 content, 1 loading,
 * 2 error, 3 empty, 4 no network. Built with [Builder]; [regist] puts them over a view.
 */
class MultiStatusLayoutManager private constructor(builder: Builder) {

    internal val layouts = SparseArray<Int>().apply {
        put(SwitchStatusLayoutManager.PAGE_LOADING, builder.loadingLayout)
        put(SwitchStatusLayoutManager.PAGE_ERROR, R.layout.studycenter_layout_status_error)
        put(SwitchStatusLayoutManager.PAGE_EMPTY, R.layout.studycenter_layout_status_empty)
        put(SwitchStatusLayoutManager.PAGE_NO_NETWORK, R.layout.studycenter_layout_status_no_network)
    }
    internal val clickListeners = SparseArray<(View) -> Unit>().apply {
        builder.errorClick?.let { put(SwitchStatusLayoutManager.PAGE_ERROR, it) }
        builder.noNetWorkClick?.let { put(SwitchStatusLayoutManager.PAGE_NO_NETWORK, it) }
    }
    internal val initListeners = builder.initListeners
    internal val lifeCycleListeners = builder.lifeCycleListeners

    /** Puts the status pages over the given content view. */
    fun regist(content: View): SwitchStatusLayoutManager = SwitchStatusLayoutManager(this, content)

    class Builder {
        internal var loadingLayout: Int = R.layout.studycenter_layout_status_loading
        internal var errorClick: ((View) -> Unit)? = null
        internal var noNetWorkClick: ((View) -> Unit)? = null
        internal val initListeners = SparseArray<(View) -> Unit>()
        internal val lifeCycleListeners = ArrayList<(SparseArray<View>, Int, Int) -> Unit>()

        fun addNoNetWorkClickListener(listener: (View) -> Unit) = apply { noNetWorkClick = listener }

        fun addErrorClickListener(listener: (View) -> Unit) = apply { errorClick = listener }

        fun setLoadingView(layoutRes: Int) = apply { loadingLayout = layoutRes }

        /** Called once with the page's view when the page is first built. */
        fun addInitViewListener(page: Int, listener: (View) -> Unit) = apply { initListeners.put(page, listener) }

        /** Called on each switch with the pages built so far, the new page and the one before. */
        fun addLifeCyclerListener(listener: (SparseArray<View>, Int, Int) -> Unit) = apply { lifeCycleListeners.add(listener) }

        fun commit(): MultiStatusLayoutManager = MultiStatusLayoutManager(this)
    }
}
