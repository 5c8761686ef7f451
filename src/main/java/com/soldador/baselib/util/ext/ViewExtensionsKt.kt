/*
 * Adds extensions for debounced clicks, visibility checks, the soft keyboard and lifecycle-guarded
 * activity actions. Each click handler gets its own ActionDebouncer, and that debouncer holds its
 * timing state for this view.
 */
package com.soldador.baselib.util.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.soldador.baselib.util.AppUtil
import com.soldador.baselib.util.LogUtil

fun View.click(action: () -> Unit) {
    // One debouncer is created for each click() call, so repeated taps on the same listener share
    // its 600 ms window.
    val clickListener = ActionDebouncer(action)
    setOnClickListener { view->
        kotlin.runCatching {
            clickListener.notifyAction()
        }.onFailure {
            // In debug builds a failure from the action is rethrown. Otherwise only its message is
            // logged and the tap is swallowed.
            if (AppUtil.isAppDebug()) {
                throw it
            } else {
                LogUtil.e(it.message)
            }
        }
    }
}

fun View.removeOnDebouncedClickListener() {
    // This clears any click listener, not only one set by click().
    setOnClickListener(null)
    isClickable = false
}

fun View.isVisible() = visibility == View.VISIBLE

fun View.isInvisible() = visibility == View.INVISIBLE

fun View.isGone() = visibility == View.GONE

/**
 * Hides the keyboard from application window.
 */
fun View.hideKeyboard() = this.run {
    clearFocus()
    val imm =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Requests focus and displays the soft keyboard for this view.
 */
fun View.showKeyboard() = this.run {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

inline fun Activity.onAliveAction(crossinline action: ()->Unit) {
    // The action is skipped once the activity is finishing or destroyed.
    if (this.isFinishing || this.isDestroyed) {
        return
    }
    action()
}
