package com.callerex.gsl.gsl_saas.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The chat drawer of the 1v1 IM layout: open() shows it, close() hides it.
 */
class ChatDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun open() {
        visibility = View.VISIBLE
    }

    fun close() {
        visibility = View.GONE
    }
}
