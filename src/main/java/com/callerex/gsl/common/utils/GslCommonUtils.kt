package com.callerex.gsl.common.utils

import android.content.res.Configuration
import com.callerex.gsl.common.GslCommon

object GslCommonUtils {
    /**
     * 大屏设备（平板）
     */
    fun isPad(): Boolean = (GslCommon.app.resources.configuration.screenLayout and
        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
