@file:JvmName("ViewKt")

package com.callerex.gsl.common.utils

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

/** Shows each view of the list; null entries are skipped. */
fun show(views: List<View?>) = views.forEach { it?.show() }

/** Hides each view of the list; null entries are skipped. */
fun hide(views: List<View?>) = views.forEach { it?.hide() }
