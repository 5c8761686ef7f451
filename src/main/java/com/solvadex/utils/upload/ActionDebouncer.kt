/*
 * Runs a wrapped action only when more than 600 ms of elapsedRealtime have passed since the
 * previous notifyAction call, whether or not that call fired.
 */
package com.solvadex.utils.upload

import android.os.SystemClock

/**
 * 简单的时间间隔防抖动工具类
 *
 * 例如针对短时间多次点击同一个按钮只触发一次（可处理按钮监听事件）
 *
 * ```
 * val debouncer = ActionDebouncer {
 *     // 处理按钮点击事件
 * }
 * myButton.setOnClickListener {
 *     debouncer.notifyAction()
 * }
 * ```
 */
internal class ActionDebouncer(private val action: () -> Unit) {
    private var lastActionTime: Long = 0L

    /**
     * 执行行为
     *
     * 满足时间间隔后才会真正触发传入要执行的 [action]
     */
    fun notifyAction() =
        SystemClock.elapsedRealtime().let { curTime ->
            val shouldInvoke = curTime - lastActionTime > DEBOUNCE_INTERVAL_MILLISECONDS
            // Updated even on suppressed calls: taps at 1000, 1500 and 2000 ms fire only at 1000,
            // because each 500 ms gap restarts the wait.
            lastActionTime = curTime

            if (shouldInvoke) {
                action()
            }
        }

    companion object {
        /**
         * 防抖动时间间隔（毫秒）- 600ms
         */
        const val DEBOUNCE_INTERVAL_MILLISECONDS = 600L
    }
}
