package com.soldador.baselib.util

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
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
            val height = Math.max(0, decorView.rootView.height - visible.bottom - navigationBarHeight(decorView))
            if (height != lastHeight) {
                lastHeight = height
                listener.onSoftInputChanged(height)
            }
        })
    }

    private fun navigationBarHeight(decorView: View): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return decorView.rootWindowInsets?.stableInsetBottom ?: 0
        }
        val res = decorView.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
