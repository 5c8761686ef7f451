/*
 * Runs the action only when more than one second has passed since the previous notifyAction call,
 * suppressed calls included.
 */
package com.soldador.app.utils

import android.os.SystemClock

class ActionDebouncer(private val action: () -> Unit) {
    private var lastActionTime: Long = 0

    fun notifyAction() {
        val nowTime = SystemClock.elapsedRealtime()
        // Calls at 5000, 5600, 6400 and 7500 ms run only at 5000 and 7500, since every call resets
        // lastActionTime.
        val shouldAction = nowTime - lastActionTime > DEBOUNCE_INTERVAL_MILLISECONDS
        lastActionTime = nowTime

        if (shouldAction) {
            action()
        }
    }

    companion object {
        const val DEBOUNCE_INTERVAL_MILLISECONDS = 1000L
    }
}
