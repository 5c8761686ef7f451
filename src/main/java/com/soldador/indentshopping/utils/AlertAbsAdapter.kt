/*
 * Base class for the content binder of a dialog shown by AlertDialogUtil. The dialog first passes
 * in its inflated root with setView, then calls bindListener with itself, then convert, so
 * subclasses wire clicks and fill in text in those hooks. Views are looked up by id under the root
 * and cached in a SparseArray.
 */
package com.soldador.indentshopping.utils

import android.util.SparseArray
import android.view.View
import android.widget.TextView

abstract class AlertAbsAdapter {

    private var mRootView: View? = null

    private val mViews: SparseArray<View> = SparseArray()

    fun setView(view: View?) {
        mRootView = view
    }

    /**
     * Throws IllegalStateException from checkNotNull when no view with that id exists under the
     * root.
     */
    fun <T : View?> getView(viewId: Int): T & Any {
        val view = getViewOrNull<View>(viewId)
        checkNotNull(view) { "No view found with id $viewId" }
        return view as (T & Any)
    }

    /**
     * Checks the cache first and searches the root only on a miss; with no root set it returns
     * null, and ids that are not found are not cached.
     */
    open fun <T : View?> getViewOrNull(viewId: Int): T? {
        var view: View? = mViews[viewId]
        var rootView = mRootView
        if (view == null && rootView != null) {
            view = rootView.findViewById<View>(viewId)
            if (view != null) {
                mViews.put(viewId, view)
            }
        }
        return view as? T
    }

    fun bindListener(onClickListener: View.OnClickListener?, viewId: Int) {
        // A null listener leaves the view untouched and skips the lookup entirely.
        onClickListener?.let { getView<View>(viewId).setOnClickListener(it) }
    }

    fun bindListener(onClickListener: View.OnClickListener?, vararg viewIds: Int) {
        for (id in viewIds) {
            bindListener(onClickListener, id)
        }
    }

    fun bindText(viewId: Int, charSequence: CharSequence?) {
        val text: View = getView(viewId)
        // Views that are not TextViews are ignored, but a missing id still throws.
        if (text is TextView) {
            text.text = charSequence
        }
    }

    open fun convert() {
    }

    open fun bindListener(onClickListener: View.OnClickListener?) {
    }

    open fun onClick(v: View?, dialog: AlertDialogUtil?) {
    }

    open fun onShow() {
    }

    open fun onDismiss() {
    }
}
