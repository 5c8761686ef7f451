/*
 * Wraps a Runnable so that the subclass body in doInBackground runs inside a catch-all. In debug
 * mode the throwable is rethrown to the running thread; otherwise it goes to onError, which does
 * nothing unless overridden.
 */
package com.soldador.newgrouplive.utils.thread

/**
 *
 * BaseSafeRunnable
 *
 * 安全的统一拦截错误日志
 *
 */
abstract class BaseSafeRunnable @JvmOverloads constructor(
        private var isDebug: Boolean = false) : Runnable {
        override fun run() {
                try {
                        doInBackground()
                } catch (throwable: Throwable) {
                        if (isDebug) {
                                throw throwable
                        } else {
                                onError(throwable)
                        }
                }
        }

        /**
         * do in background.
         */
        abstract fun doInBackground()

        /**
         * 错误的回调
         *
         * @param throwable
         */
        open fun onError(throwable: Throwable) {
        }

}
