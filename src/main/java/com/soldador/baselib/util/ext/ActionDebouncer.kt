/*
 * Runs the wrapped callback only when more than 600 ms have passed since the previous call.
 */
package com.soldador.baselib.util.ext

import android.os.SystemClock

class ActionDebouncer(private val action: (() -> Unit)) {
    companion object {
        const val DEBOUNCE_INTERVAL_MILLISECONDS: Long = 600
    }

    private var lastActionTime = 0L

    fun notifyAction() {
        val now = SystemClock.elapsedRealtime()
        val isExceed = now - lastActionTime > DEBOUNCE_INTERVAL_MILLISECONDS
        // This is updated even when a call is suppressed, so taps 500 ms apart fire only once.
        lastActionTime = now
        if (isExceed) action()
    }
}
