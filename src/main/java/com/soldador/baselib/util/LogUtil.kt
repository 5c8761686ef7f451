package com.soldador.baselib.util

import android.util.Log

object LogUtil {
    private const val TAG = "AxxBaseLib"

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
