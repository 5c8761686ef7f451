package com.soldador.newgrouplive.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens (with its height) and closes, from how much of the root
 * view the window still shows.
 */
class KeyboardStatusObserver(private val rootView: View) {

    interface OnKeyboardStatusListener {
        fun onKeyboardOpen(keyboardHeight: Int)
        fun onKeyboardClose()
    }

    private var listener: OnKeyboardStatusListener? = null
    private var open = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        val height = rootView.rootView.height - visible.bottom
        // a quarter of the screen or more hidden below the visible frame is the keyboard
        if (height > rootView.rootView.height / 4) {
            if (!open) {
                open = true
                listener?.onKeyboardOpen(height)
            }
        } else if (open) {
            open = false
            listener?.onKeyboardClose()
        }
    }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun setOnKeyboardStatusListener(listener: OnKeyboardStatusListener) {
        this.listener = listener
    }

    fun release() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        listener = null
    }
}
