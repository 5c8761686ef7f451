package com.renvitix.lightlesson.util

import android.content.Context

/**
 * The screen's size in pixels.
 */
object ScreenDisplayUtil {
    fun screenWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun screenHeightPx(context: Context): Int = context.resources.displayMetrics.heightPixels
}
