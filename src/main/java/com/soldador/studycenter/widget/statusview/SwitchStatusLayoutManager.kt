package com.soldador.studycenter.widget.statusview

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Switches a content view and its status pages: the content view is moved into a frame in its own
 * place, and each status page is inflated into that frame the first time it is shown.
 */
class SwitchStatusLayoutManager internal constructor(private val settings: MultiStatusLayoutManager, private val content: View) {

    companion object {
        const val PAGE_CONTENT = 0
        const val PAGE_LOADING = 1
        const val PAGE_ERROR = 2
        const val PAGE_EMPTY = 3
        const val PAGE_NO_NETWORK = 4
    }

    private val frame = FrameLayout(content.context)
    private val pages = SparseArray<View>()
    var currentPage = PAGE_CONTENT
        private set

    init {
        val parent = content.parent as ViewGroup?
        if (parent != null) {
            val index = parent.indexOfChild(content)
            val params = content.layoutParams
            parent.removeView(content)
            frame.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            parent.addView(frame, index, params)
        }
        pages.put(PAGE_CONTENT, content)
    }

    fun showLoadingView() = show(PAGE_LOADING)

    fun showErrorView() = show(PAGE_ERROR)

    fun showEmptyView() = show(PAGE_EMPTY)

    fun showNoNetWorkView() = show(PAGE_NO_NETWORK)

    fun showContentView() = show(PAGE_CONTENT)

    private fun show(page: Int) {
        val view = pages[page] ?: build(page)
        for (i in 0 until pages.size()) {
            pages.valueAt(i).visibility = if (pages.keyAt(i) == page) View.VISIBLE else View.GONE
        }
        val previous = currentPage
        currentPage = page
        settings.lifeCycleListeners.forEach { it(pages, page, previous) }
        view.bringToFront()
    }

    private fun build(page: Int): View {
        val view = LayoutInflater.from(content.context).inflate(settings.layouts[page], frame, false)
        frame.addView(view)
        pages.put(page, view)
        settings.clickListeners[page]?.let { listener -> view.setOnClickListener { listener(it) } }
        settings.initListeners[page]?.invoke(view)
        return view
    }
}
