package com.callerex.gsl.common.utils

import android.content.Context
import android.content.res.Configuration
import com.callerex.gsl.common.GslCommon

object GslCommonUtils {
    /**
     * 大屏设备（平板）
     */
    fun isPad(): Boolean = (GslCommon.app.resources.configuration.screenLayout and
        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * dp 转像素，四舍五入
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Number): Int =
        (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
}
