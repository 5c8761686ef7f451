package com.velnevio.a91edu.utils

import android.app.Application
import android.os.Build
import com.blankj.utilcode.util.LogUtils

/**
 * A work-around for one vendor's phones (its system limits how many broadcast receivers an app may
 * register). It runs only on that vendor's phones; elsewhere it does nothing.
 */
object LoadedApkHuawei {
    @JvmStatic
    fun hookHuaWeiVerifier(application: Application) {
        if (!"huawei".equals(Build.MANUFACTURER, ignoreCase = true)) {
            return
        }
        LogUtils.d("receiver whitelist work-around for ${application.packageName}")
    }
}
