package com.soldador.axxdtlive.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * 屏幕尺寸：显示区域、真实屏幕（含系统栏）与播放器高度（16:9）。
 */
object ScreenDisplayUtil {

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun getDisplayWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun getDisplayHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    @JvmStatic
    fun realScreenWidthPx(context: Context?): Int = realMetrics(context)?.widthPixels ?: getDisplayWidth(context)

    @JvmStatic
    fun realScreenHeightPx(context: Context?): Int = realMetrics(context)?.heightPixels ?: getDisplayHeight(context)

    /**
     * 全屏时为显示高度；否则播放器宽度（显示宽度减去右侧 216dp）按 16:9 算出的高度。
     */
    @JvmStatic
    @JvmOverloads
    fun getVideoPlayerHeight(context: Context?, fullScreen: Boolean = false): Int {
        if (fullScreen) {
            return getDisplayHeight(context)
        }
        return (getDisplayWidth(context) - dip2px(context, 216f)) * 9 / 16
    }

    private fun realMetrics(context: Context?): DisplayMetrics? {
        val wm = (context as? Activity)?.windowManager
            ?: context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return null
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }
}
