/*
 * Periodic task that sends the collector's contents through the worker in batches of up to
 * handleThreshold items, then reschedules itself on the express thread. A batch leaves the
 * collector only after the worker accepts it. A rejection or an exception ends the run and leaves
 * the batch for the next cycle.
 */
package com.callerex.gsl.common.express.express

import com.callerex.gsl.common.util.GslCommonLog

/**
 * 数据快递定时执行的动作
 */
class ExpressAction : Runnable {

    /**
     * 上次投递的时间
     */
    private var lastDeliverTime = System.currentTimeMillis()

    override fun run() {
        // Measured once before the loop, so every log line and the idle check in this run use the
        // same value.
        val idleDuration = System.currentTimeMillis() - lastDeliverTime
        GslCommonLog.d(IdleCheckLog(idleDuration))
        try {
            try {
                var empty = true
                // With no worker the method returns at once, but the finally block still
                // reschedules.
                while (GslExpressImpl.worker?.deliverable() ?: return) {
                    //无法获取收集器时按空列表处理
                    val cos =
                        GslExpressImpl.collector?.peek(GslExpressImpl.handleThreshold) ?: arrayListOf()
                    GslCommonLog.d(PeekLog(cos))
                    //投递完毕，判断是否需要清理线程
                    if (cos.isEmpty()) {
                        // The thread is released only when the first peek of this run is empty and
                        // the idle time is longer than releaseIdle.
                        if (empty && idleDuration > GslExpressImpl.releaseIdle)
                            GslExpressImpl.restExpressThread()
                        break
                    }
                    empty = false
                    GslCommonLog.d(PrepareDeliverLog(idleDuration, cos))
                    //处理投递的内容
                    try {
                        if (GslExpressImpl.worker?.deliver(cos) == true) {
                            GslExpressImpl.collector?.remove(cos)
                            lastDeliverTime = System.currentTimeMillis()
                            GslCommonLog.d(DeliverSuccessLog(idleDuration, cos))
                        } else {
                            lastDeliverTime = System.currentTimeMillis()
                            GslCommonLog.d(DeliverFailLog(idleDuration, cos))
                            //处理失败时 不再重试
                            break
                        }
                    } catch (t: Exception) {
                        lastDeliverTime = System.currentTimeMillis()
                        GslCommonLog.e(t, DeliverErrorLog(idleDuration, cos))
                        //处理出现异常时 不再重试
                        break
                    }
                }
            } catch (t: Exception) {
                GslCommonLog.e(t)
            }
        } finally {
            // Only the currently registered action reschedules itself, so an action that has been
            // replaced stops after this run.
            if (GslExpressImpl.expressAction == this)
                GslExpressImpl.expressThread
                    ?.postDelayed(this, GslExpressImpl.collectCycle)
        }
    }
}
