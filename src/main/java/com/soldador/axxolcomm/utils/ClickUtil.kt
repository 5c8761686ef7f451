/*
 * Debounces taps using one last-call timestamp shared by every caller.
 */
package com.soldador.axxolcomm.utils

import kotlin.jvm.JvmStatic
import kotlin.math.abs

object ClickUtil {
    private var LAST_CLICK_TIME = 0L
    private const val CLICK_SPACE_TIME = 1000 // 点击时间间隔

    /**
     * 防双击
     * @return true 与上次点击间隔不超过点击时间间隔（视为双击）
     */
    @JvmStatic
    fun doubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Calls at 5000 and 5800 ms differ by 800, which is at most 1000, so this is true; the new
        // time is stored either way.
        val isDoubleClick = abs(currentTime - LAST_CLICK_TIME) <= CLICK_SPACE_TIME
        LAST_CLICK_TIME = currentTime
        return isDoubleClick
    }
}
