package com.soldador.baselib.util

object ScreenUtil {
    /** The screen height in pixels. */
    @JvmStatic
    fun getScreenHeight(): Int = AxxUtil.getApp().resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(): Int = AxxUtil.getApp().resources.displayMetrics.widthPixels
}
