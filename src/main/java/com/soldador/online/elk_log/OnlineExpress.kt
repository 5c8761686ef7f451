/*
 * Buffers Deliverable records in a Collector and uploads them in batches through a Worker on two
 * HandlerThreads that start lazily. post sends DATA_TYPE_BI records to the "online_courier" thread
 * and every other type to the "online_network" thread. On each thread a Runnable reposts itself
 * every collectCycle ms; each run peeks up to handleThreshold items, delivers them, and removes
 * them from the Collector only after delivery succeeds. A thread quits when its switch is off or
 * its queue is empty and idle exceeds releaseIdle; the next call that needs the thread starts it
 * again. The companion forwards every call to a delegate that setDelegate must install first.
 */
package com.soldador.online.elk_log

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

interface OnlineExpress {

    fun post(data: Deliverable)
    fun refreshSwitch(userId: String, appVersion: String)
    fun uploadAll()

    /**
     * dataType picks the thread: DATA_TYPE_BI goes to the courier thread, any other value to the
     * network thread.
     */
    interface Deliverable {
        fun dataType(): Int
        fun serialize(): String
    }

    /**
     * peek reads without taking items out, so a batch stays stored until remove is called after a
     * successful deliver. freeToSize is called once, when an instance is built, to trim stored
     * data.
     */
    interface Collector {
        fun put(deliverable: Deliverable)
        fun peek(max: Int): List<Deliverable>
        fun peek(max: Int, type: Int): List<Deliverable>
        fun remove(deliverable: List<Deliverable>)
        fun freeToSize(size: Int)
    }

    /**
     * switch and isUploadingNow are nullable and are treated as off unless they are exactly true.
     * deliverable() is checked before every batch, so it can stop a run between batches.
     */
    interface Worker {
        fun deliverable(): Boolean
        fun checkServerSwitch()
        fun deliver(data: List<Deliverable>): Boolean
        var isUploadingNow: Boolean?
        val switch: Boolean?
        fun refreshSwitch(userId: String, appVersion: String)
    }

    class Builder {

        companion object {
            /**
             * Both time defaults are 60000 ms. With the defaults a run sends batches of 50 items,
             * and stored data is trimmed to 5000 items at start.
             */
            private const val DEFAULT_COLLECT_CYCLE = 1 * 60 * 1000L
            private const val DEFAULT_HANDLE_THRESHOLD = 50
            private const val DEFAULT_RELEASE_IDLE = 1 * 60 * 1000L
            private const val DEFAULT_FREE_TO_SIZE = 5000
        }

        private var collectCycle = DEFAULT_COLLECT_CYCLE
        private var handleThreshold = DEFAULT_HANDLE_THRESHOLD
        private var releaseIdle = DEFAULT_RELEASE_IDLE
        private var freeToSize = DEFAULT_FREE_TO_SIZE
        /**
         * build() with either of these unset throws UninitializedPropertyAccessException, because
         * OnlineExpressImpl reads them in its constructor.
         */
        private lateinit var collector: Collector
        private lateinit var worker: Worker

        fun setCollectCycle(value: Long): Builder {
            this.collectCycle = value
            return this
        }

        fun setHandleThreshold(value: Int): Builder {
            this.handleThreshold = value
            return this
        }

        fun setReleaseIdle(value: Long): Builder {
            this.releaseIdle = value
            return this
        }

        fun setCollector(value: Collector): Builder {
            this.collector = value
            return this
        }

        fun setWorker(value: Worker): Builder {
            this.worker = value
            return this
        }

        fun setFreeToSize(value: Int): Builder {
            this.freeToSize = value
            return this
        }

        /**
         * The values are copied into the new instance, so setters called after build() do not
         * change it. Each call creates an instance with its own threads.
         */
        fun build(): OnlineExpress {
            return OnlineExpressImpl(this)
        }

        private class OnlineExpressImpl(builder: Builder) : OnlineExpress {

            // 时间间隔(ms)
            private val collectCycle = builder.collectCycle
            // 每轮处理的个数
            private val handleThreshold = builder.handleThreshold
            // 空闲释放时间(ms)
            private val releaseIdle = builder.releaseIdle
            // 数据源
            private val collector = builder.collector
            // 数据发送者
            private val worker = builder.worker
            // 清理到多少个
            private var freeToSize = builder.freeToSize

            /**
             * A null thread means stopped. The action reference is compared in the Runnable's
             * finally block to decide whether to reschedule, so clearing it ends the cycle.
             */
            private var expressThread: ExpressThread? = null
            private var expressAction: Runnable? = null

            private var networkThread: ExpressThread? = null
            private var networkAction: Runnable? = null

            /**
             * Starting the courier thread here also posts the first express action, which runs
             * before this trim because it was posted first.
             */
            init {
                notifyExpressThread {
                    it.post {
                        collector.freeToSize(freeToSize)
                    }
                }
            }

            /**
             * The put runs on the worker thread, not on the caller's thread. runCatching swallows
             * any failure while posting. Example: a record with dataType 0 goes to the courier
             * thread; one with dataType 1 goes to the network thread.
             */
            override fun post(data: Deliverable) {
                runCatching {
                    if (data.dataType() == DATA_TYPE_BI) {
                        notifyExpressThread {
                            it.post {
                                collector.put(data)
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 数据缓存成功: $data")
                            }
                        }
                    } else {
                        notifyNetworkThread {
                            it.post {
                                collector.put(data)
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 网络数据缓存成功: $data")
                            }
                        }
                    }
                }
            }

            /**
             * Runs on the courier thread, so the switch state changes between upload runs rather
             * than during one, and the thread is started if it was stopped.
             */
            override fun refreshSwitch(
                userId: String,
                appVersion: String
            ) {
                runCatching {
                    notifyExpressThread {
                        it.post {
                            worker.refreshSwitch(userId, appVersion)
                            worker.checkServerSwitch()
                        }
                    }
                }
            }

            /**
             * isUploadingNow forces the express action to upload even when switch is off. It is
             * set here and cleared only when that action finds the Collector empty. While it stays
             * true, further calls return at once.
             */
            override fun uploadAll() {
                if (worker.isUploadingNow == true) {
                    return
                }
                worker.isUploadingNow = true

                runCatching {
                    OnlineLog.debug("expressThread = $expressThread")
                    if (expressThread == null) {
                        notifyExpressThread { }
                    } else {
                        if (worker.isUploadingNow == true) {
                            // Thread already running: runs the current action once more so the
                            // upload does not wait for the next collectCycle; the pending scheduled
                            // run is replaced by the one this run posts.
                            expressAction?.let { action -> expressThread?.let { thread -> thread.post { thread.removeCallbacks(action); action.run() } } }
                        }
                    }
                }
            }

            /**
             * Thread creation and lookup are guarded by the instance lock. On a fresh thread the
             * periodic action is posted before whatever run posts, so the first check runs ahead
             * of the caller's task.
             */
            private inline fun notifyExpressThread(run: (ExpressThread) -> Unit) {
                synchronized(this) {
                    (if (expressThread == null) {
                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG notifyExpressThread init expressThread")
                        ExpressThread("online_courier").also {
                            this.expressThread = it
                            it.start()
                            with(createExpressAction()) {
                                this@OnlineExpressImpl.expressAction = this
                                it.post(this)
                            }
                        }
                    } else {
                        this.expressThread
                    })!!.let { run(it) }
                }
            }

            /**
             * Same creation rules as notifyExpressThread, for the network thread and its action.
             */
            private inline fun notifyNetworkThread(run: (ExpressThread) -> Unit) {
                synchronized(this) {
                    (if (networkThread == null) {
                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG notifyNetworkThread init networkThread")
                        ExpressThread("online_network").also {
                            this.networkThread = it
                            it.start()
                            with(createNetworkAction()) {
                                this@OnlineExpressImpl.networkAction = this
                                it.post(this)
                            }
                        }
                    } else {
                        this.networkThread
                    })!!.let { run(it) }
                }
            }

            /**
             * expressAction is cleared first so that the running action's finally block sees it is
             * no longer current and does not repost itself. quitSafely stops the looper after the
             * messages already due have run; delayed messages are dropped.
             */
            private fun restExpressThread() {
                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG restExpressThread")
                expressAction = null
                expressThread?.let {
                    synchronized(this) {
                        expressThread?.let {
                            it.quitSafely()
                            expressThread = null
                        }
                    }
                }
            }

            /**
             * lastDeliverTime starts at creation, and idle is measured once at the start of each
             * run. Example: with releaseIdle 60000, last delivery at 10000 and a run at 75000,
             * idle is 65000; on an empty queue the thread quits.
             */
            private fun createExpressAction(): Runnable {
                return object : Runnable {
                    private var lastDeliverTime = System.currentTimeMillis()
                    override fun run() {
                        val idle = System.currentTimeMillis() - lastDeliverTime

                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 例行检测 idle($idle)")

                        try {
                            // A run goes on if either the switch or a requested uploadAll is on;
                            // otherwise it only checks whether to stop the idle thread.
                            if (worker.switch != true && worker.isUploadingNow != true) {
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 开关和回捞都是false，所以直接return")
                                // 关闭状态空闲判断
                                if (idle > releaseIdle) {
                                    restExpressThread()
                                }
                                return
                            }

                            // Set to false after the first successful delivery in this run, so a
                            // run that delivered something never stops the thread, even after it
                            // drains the queue.
                            var hasNoError = true

                            while (worker.deliverable()) {
                                // No type filter here, so this action can take records of any type
                                // from the Collector.
                                val deliverables = collector.peek(handleThreshold)
                                if (deliverables.isEmpty()) {
                                    if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 数据是否为空 = ${deliverables.isEmpty()}")
                                    // An empty queue ends a forced upload, which lets uploadAll
                                    // trigger again.
                                    if (worker.isUploadingNow == true) {
                                        worker.isUploadingNow = false
                                    }
                                    if (hasNoError && idle > releaseIdle) {
                                        restExpressThread()
                                    }
                                    return
                                }
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 准备处理数据, idle($idle), cont(${deliverables.size})")

                                try {
                                    // On failure or an exception the batch stays in the Collector.
                                    // The run returns, and finally reposts it for a retry after
                                    // collectCycle.
                                    if (worker.deliver(deliverables)) {
                                        collector.remove(deliverables)
                                        lastDeliverTime = System.currentTimeMillis()
                                        hasNoError = false
                                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 数据处理成功, idle($idle), cont(${deliverables.size})")
                                    } else {
                                        lastDeliverTime = System.currentTimeMillis()
                                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 数据处理失败, idle($idle), cont(${deliverables.size})")
                                        return
                                    }
                                } catch (throwable: Exception) {
                                    lastDeliverTime = System.currentTimeMillis()
                                    if (OnlineLog.debug) Log.e("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 数据处理异常, idle($idle), cont(${deliverables.size})", throwable)
                                    return
                                }
                            }
                        } catch (throwable: Exception) {
                            if (OnlineLog.debug) Log.e("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG", throwable)
                        } finally {
                            // After restExpressThread, expressAction is null, so the thread is not
                            // rescheduled. A new action from notifyExpressThread also stops an
                            // older one from rescheduling.
                            if (expressAction == this) {
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG createExpressAction finally code exec")
                                expressThread?.postDelayed(this, collectCycle)
                            }
                        }
                    }
                }
            }


            private fun createNetworkAction(): Runnable {
                return object : Runnable {
                    private var lastDeliverTime = System.currentTimeMillis()
                    override fun run() {
                        val idle = System.currentTimeMillis() - lastDeliverTime

                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 例行检测网络数据 idle($idle)")

                        try {
                            // Unlike the express action, a requested uploadAll does not override
                            // the switch here.
                            if (worker.switch != true) {
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 上传开关是false，所以return")
                                // 关闭状态空闲判断
                                if (idle > releaseIdle) {
                                    restNetworkThread()
                                }
                                return
                            }

                            var hasNoError = true
                            while (worker.deliverable()) {
                                // Only items of DATA_TYPE_PERFORMANCE are requested, although post
                                // sends every non-BI type to this thread.
                                val deliverables = collector.peek(handleThreshold, DATA_TYPE_PERFORMANCE)
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 数据是否为空 = ${deliverables.isEmpty()}")
                                if (deliverables.isEmpty()) {

                                    if (hasNoError && idle > releaseIdle) {
                                        restNetworkThread()
                                    }
                                    return
                                }
                                // Set before delivery, not after success, so any batch attempted
                                // in this run keeps the thread alive when the queue then turns up
                                // empty.
                                hasNoError = false
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 准备处理网络数据, idle($idle), cont(${deliverables.size})")
                                try {
                                    if (worker.deliver(deliverables)) {
                                        collector.remove(deliverables)
                                        lastDeliverTime = System.currentTimeMillis()
                                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 网络数据处理成功, idle($idle), cont(${deliverables.size})")
                                    } else {
                                        lastDeliverTime = System.currentTimeMillis()
                                        if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 网络数据处理失败, idle($idle), cont(${deliverables.size})")
                                        return
                                    }
                                } catch (throwable: Exception) {
                                    lastDeliverTime = System.currentTimeMillis()
                                    if (OnlineLog.debug) Log.e("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 网络数据处理异常, idle($idle), cont(${deliverables.size})", throwable)

                                    return
                                }
                            }
                        } catch (throwable: Exception) {
                            if (OnlineLog.debug) Log.e("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG", throwable)
                        } finally {
                            if (networkAction == this) {
                                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG createNetworkAction finally code exec")
                                networkThread?.postDelayed(this, collectCycle)
                            }
                        }
                    }
                }
            }

            /**
             * Follows the same order as restExpressThread: clear the action, then quit the thread
             * and null it under the lock.
             */
            private fun restNetworkThread() {
                if (OnlineLog.debug) Log.d("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG restNetworkThread")

                networkAction = null
                networkThread?.let {
                    synchronized(this) {
                        networkThread?.let {
                            it.quitSafely()
                            networkThread = null
                        }
                    }
                }
            }

            /**
             * The Handler is created lazily on first use because looper is ready only after
             * start(). notify*Thread always calls start() before posting anything.
             */
            class ExpressThread(name: String) : HandlerThread(name) {

                private val handler by lazy { Handler(looper) }

                fun post(runnable: () -> Unit) {
                    handler.post { runnable() }
                }

                fun post(runnable: Runnable) {
                    handler.post(runnable)
                }

                fun postDelayed(runnable: Runnable, delayMillis: Long) {
                    handler.postDelayed(runnable, delayMillis)
                }

                fun removeCallbacks(runnable: Runnable) {
                    handler.removeCallbacks(runnable)
                }

            }
        }
    }

    /**
     * Global entry point. Calls made before setDelegate are dropped; post also logs an error when
     * debug is on.
     */
    companion object : OnlineExpress {
        private const val LOG_TAG = "Online数据快递"
        private var delegate: OnlineExpress? = null
        /**
         * post compares dataType against DATA_TYPE_BI only; every other value, including
         * DATA_TYPE_PERFORMANCE, takes the network path.
         */
        const val DATA_TYPE_BI = 0
        const val DATA_TYPE_PERFORMANCE = 1

        fun setDelegate(express: OnlineExpress) {
            this.delegate = express
        }

        override fun post(data: Deliverable) {
            delegate?.post(data) ?: run {
                if (OnlineLog.debug) Log.e("ONLINE_LOG", "${Thread.currentThread()} : $LOG_TAG 未初始化", null)
            }
        }

        override fun refreshSwitch(
            userId: String,
            appVersion: String
        ) {
            delegate?.refreshSwitch(userId, appVersion)
        }

        override fun uploadAll() {
            delegate?.uploadAll()
        }

    }
}
