/*
 * Wraps Android logging under one fixed tag, with a single mutable switch, isLogEnable, that turns
 * every method into a no-op when false.
 */
package com.callerex.gsl.gsl_saas.utils

import android.util.Log

object GslSaasLog {
    private const val TAG = "GslSaas_log"
    var isLogEnable: Boolean = true

    @JvmStatic
    fun v(content: String?) {
        if (!isLogEnable) {
            return
        }
        // A null message is logged as an empty string rather than passed through.
        Log.v(TAG, content ?: "")
    }

    @JvmStatic
    fun d(content: String?) {
        if (!isLogEnable) {
            return
        }
        Log.d(TAG, content ?: "")
    }

    @JvmStatic
    fun i(content: String?) {
        if (!isLogEnable) {
            return
        }
        Log.i(TAG, content ?: "")
    }

    @JvmStatic
    fun w(content: String?) {
        if (!isLogEnable) {
            return
        }
        Log.w(TAG, content ?: "")
    }

    @JvmStatic
    fun e(content: String?) {
        if (!isLogEnable) {
            return
        }
        Log.e(TAG, content ?: "")
    }

    @JvmStatic
    fun e(e: Throwable) {
        if (isLogEnable) Log.e(TAG, "${Thread.currentThread()} : ${Log.getStackTraceString(e)}")
    }

    /**
     * The message lambda runs only when logging is enabled, so costly strings are not built
     * otherwise. The throwable is optional.
     */
    fun e(e: Throwable? = null, log: () -> String) {
        if (isLogEnable) Log.e(TAG, "${Thread.currentThread()} : ${log.invoke()}", e)
    }
}
