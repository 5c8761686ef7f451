package com.callerex.gsl.common.util

import android.util.Log

/**
 * SDK 日志
 */
object GslSDKLog {
    private const val TAG = "GslSDK"
    private var enable = true

    @JvmStatic
    fun setLogEnable(enable: Boolean) {
        this.enable = enable
    }

    @JvmStatic
    fun d(msg: String?) {
        if (enable) Log.d(TAG, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?) {
        if (enable) Log.e(TAG, msg ?: "")
    }
}
