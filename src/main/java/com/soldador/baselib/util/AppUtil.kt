package com.soldador.baselib.util

import android.content.pm.ApplicationInfo

object AppUtil {
    /** Whether the app is a debuggable build. */
    @JvmStatic
    fun isAppDebug(): Boolean =
        AxxUtil.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
