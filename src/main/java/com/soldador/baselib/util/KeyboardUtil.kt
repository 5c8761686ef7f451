package com.soldador.baselib.util

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

object KeyboardUtil {

    interface OnSoftInputChangedListener {
        /** height: how much of the window the soft keyboard covers (0 when hidden). */
        fun onSoftInputChanged(height: Int)
    }

    /** Reports each change of the soft keyboard's height over the activity's window. */
    @JvmStatic
    fun registerSoftInputChangedListener(activity: Activity, listener: OnSoftInputChangedListener) {
        val decorView = activity.window.decorView
        var lastHeight = -1
        decorView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            decorView.getWindowVisibleDisplayFrame(visible)
            val height = Math.max(0, decorView.rootView.height - visible.bottom)
            if (height != lastHeight) {
                lastHeight = height
                listener.onSoftInputChanged(height)
            }
        })
    }
}
