/*
 * Debug-only logging helpers. Every message goes to Logcat under the ONLINE_LOG tag with the
 * current thread as a prefix, and nothing is printed unless debug is set.
 */
package com.soldador.online.elk_log

import android.util.Log

object OnlineLog {

    const val TAG = "ONLINE_LOG"

    var debug = false //是否打印日志

    /**
     * The function is inline and takes a lambda, so the message is built only when debug is true.
     */
    inline fun d(log: () -> String) {
        if (debug) {
            Log.d(TAG, Thread.currentThread().toString() + " : " + log())
        }
    }

    inline fun e(e: Throwable? = null, log: () -> String) {
        if (debug) {
            Log.e(TAG, Thread.currentThread().toString() + " : " + log(), e)
        }
    }

    fun e(e: Throwable) {
        if (debug) {
            Log.e(TAG, Thread.currentThread().toString() + " : " + Log.getStackTraceString(e))
        }
    }

    fun debug(log: String) {
        if (debug) {
            Log.d(TAG, Thread.currentThread().toString() + " : " + log)
        }
    }
}
