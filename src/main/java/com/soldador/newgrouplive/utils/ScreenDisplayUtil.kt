package com.soldador.newgrouplive.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View

/**
 * 屏幕尺寸、单位换算与平板判断。
 */
object ScreenDisplayUtil {

    fun dip2px(context: Context?, dp: Float): Int {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        return (dp * density + 0.5f).toInt()
    }

    fun px2dip(context: Context?, px: Float): Float {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        return px / density
    }

    fun sp2px(context: Context?, sp: Float): Int {
        val scaled = context?.resources?.displayMetrics?.scaledDensity ?: 1f
        return (sp * scaled + 0.5f).toInt()
    }

    /**
     * 平板：最小宽度不小于 600dp，或屏幕尺寸为 large 及以上。
     */
    fun isPad(context: Context?): Boolean {
        val config = context?.resources?.configuration ?: return false
        return config.smallestScreenWidthDp >= 600 ||
                (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun screenWidthPx(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    fun screenHeightPx(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    fun getDisplayWidth(context: Context?): Int = screenWidthPx(context)

    fun getDisplayHeight(context: Context?): Int = screenHeightPx(context)

    /**
     * 含导航栏、状态栏在内的真实屏幕尺寸；拿不到窗口时同 screen*Px。
     */
    fun realScreenWidthPx(context: Context?): Int = realMetrics(context)?.widthPixels ?: screenWidthPx(context)

    fun realScreenHeightPx(context: Context?): Int = realMetrics(context)?.heightPixels ?: screenHeightPx(context)

    private fun realMetrics(context: Context?): DisplayMetrics? {
        val wm = (context as? Activity)?.windowManager ?: return null
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * 触点是否落在 view 的屏幕范围内。
     */
    fun isInView(ev: MotionEvent?, view: View?): Boolean {
        if (ev == null || view == null || view.visibility != View.VISIBLE) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = ev.rawX
        val y = ev.rawY
        return x >= location[0] && x <= location[0] + view.width &&
                y >= location[1] && y <= location[1] + view.height
    }

    @Suppress("DEPRECATION")
    fun hideNavigateBar(view: View?) {
        view?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    @Suppress("DEPRECATION")
    fun setStatusBarLightMode(view: View?, light: Boolean) {
        view ?: return
        view.systemUiVisibility = if (light) {
            view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
