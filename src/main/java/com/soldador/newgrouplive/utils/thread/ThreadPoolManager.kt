/*
 * Provides one shared executor through instance, and both execute and submit hand tasks to it. The
 * pool starts with no threads, grows to at most 50, and retires threads idle for 60 seconds. Its
 * threads come from DefaultThreadFactory, which names each one from a per-factory pool number and
 * a per-thread counter, and makes it non-daemon with normal priority.
 */
package com.soldador.newgrouplive.utils.thread

import java.util.concurrent.Future
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 线程池
 */
open class ThreadPoolManager private constructor() {
    /**
     * A SynchronousQueue holds no tasks, so each task needs an idle thread or a new one; once 50
     * threads are busy, the default abort policy rejects the task with RejectedExecutionException.
     */
    private val executorService = ThreadPoolExecutor(0, 50, 60L,
            TimeUnit.SECONDS, SynchronousQueue<Runnable>(),
            DefaultThreadFactory(sDefaultThreadNamePrefix))

    companion object {

        private const val sDefaultThreadNamePrefix = "simple-executor-pool-"

        val instance = ThreadPoolManager()

        private const val TAG = "ThreadPoolManager"

    }

    /**
     * 使用线程池执行任务
     */
    fun execute(runnable: Runnable) {
        // Rejection and any other throwable are caught and dropped, so the caller gets no sign
        // that the task did not run.
        try {
            executorService.execute(runnable)
            printThreadPoolStackInfo()
        } catch (e: Throwable) {
        }

    }

    fun <T> submit(runnable: Runnable, result: T): Future<T>? {
        var future: Future<T>? = null
        // On rejection the stack trace is printed and null is returned, so callers must handle a
        // null Future; a returned Future yields result once runnable finishes.
        try {
            future = executorService.submit(runnable, result)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        return future

    }

    private fun printThreadPoolStackInfo() {
    }

    class DefaultThreadFactory(threadNamePrefix: String) : ThreadFactory {
        private val group: ThreadGroup
        private val threadNumber = AtomicInteger(1)
        private val namePrefix: String

        init {
            val s = System.getSecurityManager()
            group = if (s != null) {
                s.threadGroup
            } else {
                Thread.currentThread().threadGroup
            }
            // E.g. the first factory built with "simple-executor-pool-" names its threads
            // simple-executor-pool-1-thread-1, -thread-2 and so on; poolNumber is shared by every
            // factory.
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + sPost
        }

        override fun newThread(r: Runnable): Thread {
            val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)

            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (t.isDaemon)
                t.isDaemon = false

            if (t.priority != Thread.NORM_PRIORITY)
                t.priority = Thread.NORM_PRIORITY
            return t
        }

        companion object {
            private val poolNumber = AtomicInteger(1)

            private const val sPost = "-thread-"
        }
    }
}
