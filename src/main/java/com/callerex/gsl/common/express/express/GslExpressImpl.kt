package com.callerex.gsl.common.express.express

import android.os.Handler
import android.os.HandlerThread
import com.callerex.gsl.common.util.GslCommonLog

/**
 * 数据快递的实现：投递的数据先在快递线程上交给收集器，快递线程按 collectCycle 例行执行
 * [ExpressAction]，把收集的数据成批交给处理器；空闲超过 releaseIdle 时线程退出，下次投递时再建
 */
internal object GslExpressImpl : GslExpress {
    override val collectCycle: Long = 2_000L
    override val freeToSize: Int = 500
    override val handleThreshold: Int = 50
    override val releaseIdle: Long = 60_000L

    @Volatile
    var collector: GslExpress.Collector? = null
        private set

    @Volatile
    var worker: GslExpress.Worker? = null
        private set

    private var thread: HandlerThread? = null

    @Volatile
    var expressThread: Handler? = null
        private set

    @Volatile
    var expressAction: ExpressAction? = null
        private set

    init {
        GslCommonLog.d(InitLogMessage())
    }

    override fun setCollector(collector: GslExpress.Collector): GslExpress {
        this.collector = collector
        return this
    }

    override fun setWorker(worker: GslExpress.Worker): GslExpress {
        this.worker = worker
        return this
    }

    @Synchronized
    override fun post(data: GslExpress.Deliverable) {
        ensureThread().post(FunctionRunnable(PostCacheTask(this, data)))
    }

    /**
     * 立即执行一次投递
     */
    @Synchronized
    fun notifyExpressThread() {
        GslCommonLog.d(NotifyExpressThreadLog)
        val handler = ensureThread()
        expressAction?.let {
            handler.removeCallbacks(it)
            handler.post(it)
        }
    }

    /**
     * 空闲时退出快递线程，收集器里的数据保留
     */
    @Synchronized
    fun restExpressThread() {
        GslCommonLog.d(RestExpressThreadLog)
        collector?.freeToSize(freeToSize)
        expressAction = null
        expressThread = null
        thread?.quitSafely()
        thread = null
    }

    @Synchronized
    private fun ensureThread(): Handler {
        // a thread whose looper has quit takes no more posts: a new one is started
        expressThread?.takeIf { thread?.isAlive == true }?.let { return it }
        val t = HandlerThread("GslExpress").also { it.start() }
        thread = t
        val handler = Handler(t.looper)
        expressThread = handler
        val action = ExpressAction()
        expressAction = action
        handler.postDelayed(action, collectCycle)
        return handler
    }
}
