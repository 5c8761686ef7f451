/*
 * Builds a new single-thread executor on each invoke, so every caller gets its own serial queue
 * rather than a shared one.
 */
package com.soldador.homework.activity.parsing

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object SingleThreadPoolProvider : Function0<ExecutorService> {
    override fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
}
