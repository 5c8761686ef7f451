/*
 * Public contract of the data express: a Collector buffers Deliverables, and a Worker delivers the
 * batches peeked from it. The tuning values set the check cycle, the batch size and the idle
 * release time. The companion object delegates every member to GslExpressImpl, so calls made
 * through GslExpress reach one shared instance.
 */
package com.callerex.gsl.common.express.express

/**
 * 数据快递
 *
 * 使用说明：
 *
 * 1、收集器设置，收集待处理的数据
 * setCollector
 * 2、处理器设置
 * setWorker
 * 3、投递
 * post
 * 4、发送通知
 * notifyExpressThread
 */
interface GslExpress {

    /**
     * 例行检测的周期
     */
    val collectCycle: Long

    /**
     * 收集器保留的内容数目
     */
    val freeToSize: Int

    /**
     * 单次处理的最大数目
     */
    val handleThreshold: Int

    /**
     * 空闲超过该时长时清理线程
     */
    val releaseIdle: Long

    fun setCollector(collector: Collector): GslExpress

    fun setWorker(worker: Worker): GslExpress

    fun post(data: Deliverable)

    /**
     * 收集器
     */
    interface Collector {

        /**
         * 存储包裹
         */
        fun put(deliverable: Deliverable)

        /**
         * 获取包裹列表
         */
        fun peek(max: Int): List<Deliverable>

        /**
         * 移除已投递的内容
         */
        fun remove(deliverable: List<Deliverable>)

        /**
         * 保留限定数目的内容
         */
        fun freeToSize(size: Int)
    }

    /**
     * 处理器
     */
    interface Worker {

        /**
         * Checked before each batch, and false ends the current delivery run.
         */
        fun deliverable(): Boolean

        /**
         * Returning true lets the batch be removed from the collector, while false stops the run
         * without retry.
         */
        fun deliver(data: List<Deliverable>): Boolean
    }

    interface Deliverable {

        fun serialize(): String
    }

    companion object : GslExpress by GslExpressImpl
}
