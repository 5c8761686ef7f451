package com.soldador.axxdtlive.utils

import android.util.Log

/**
 * 双师直播的日志输出（tag + msg）。
 */
object LogUtil {

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
