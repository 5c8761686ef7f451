package com.callerex.gsl.common.util

import android.util.Log
import com.callerex.gsl.common.GslCommon

/**
 * 公共模块日志；消息以函数给出，调试关闭时不生成
 */
object GslCommonLog {
    private const val TAG = "GslCommon"

    fun d(msg: () -> String) {
        if (GslCommon.debug) Log.d(TAG, msg())
    }

    fun e(t: Throwable, msg: (() -> String)? = null) {
        Log.e(TAG, msg?.invoke() ?: t.message ?: "", t)
    }
}
