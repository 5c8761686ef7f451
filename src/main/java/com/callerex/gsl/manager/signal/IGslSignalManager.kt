package com.callerex.gsl.manager.signal

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.config.GSBaseManagerConfigParam
import com.callerex.gsl.service.signal.IGslSignalTransceiver
import com.callerex.gsl.utils.daemon

/**
 * 信令管理：连接信令服务，按类型把收到的信令交给注册的处理器，发送本端信令
 */
interface IGslSignalManager {
    fun init(callback: GslCallback?)

    fun initialize(callback: GslCallback?)

    fun initialize(callback: GslCallback?, param: GSBaseManagerConfigParam?)

    fun recycle(callback: GslCallback? = null)

    fun connect(callback: GslCallback?)

    fun isConnected(): Boolean

    fun getSignal(): IGslSignalTransceiver?

    fun getTransceiver(): IGslSignalTransceiver?

    fun getSignalTransceiver(): IGslSignalTransceiver?

    fun registerEventHandler(handler: IGslSignalEventHandler)

    fun unregisterEventHandler(handler: IGslSignalEventHandler)

    fun registerMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>)

    fun unregisterMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>?)

    fun registerOfflineMessageHandler(handler: (List<GslSignalOfflineMessage>) -> Unit)

    fun sendMessage(message: GslSignalMessage<*>, callback: GslCallback? = null)

    companion object : IGslSignalManager {
        private val delegate: IGslSignalManager = daemon(GslSignalManager, IGslSignalManager::class)

        val transceiver: IGslSignalTransceiver?
            @JvmName("transceiverProperty") get() = delegate.getTransceiver()

        val signalTransceiver: IGslSignalTransceiver?
            @JvmName("signalTransceiverProperty") get() = delegate.getSignalTransceiver()

        override fun init(callback: GslCallback?) = delegate.init(callback)

        override fun initialize(callback: GslCallback?) = delegate.initialize(callback)

        override fun initialize(callback: GslCallback?, param: GSBaseManagerConfigParam?) =
            delegate.initialize(callback, param)

        override fun recycle(callback: GslCallback?) = delegate.recycle(callback)

        override fun connect(callback: GslCallback?) = delegate.connect(callback)

        override fun isConnected(): Boolean = delegate.isConnected()

        override fun getSignal(): IGslSignalTransceiver? = delegate.getSignal()

        override fun getTransceiver(): IGslSignalTransceiver? = delegate.getTransceiver()

        override fun getSignalTransceiver(): IGslSignalTransceiver? = delegate.getSignalTransceiver()

        override fun registerEventHandler(handler: IGslSignalEventHandler) = delegate.registerEventHandler(handler)

        override fun unregisterEventHandler(handler: IGslSignalEventHandler) = delegate.unregisterEventHandler(handler)

        override fun registerMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>) =
            delegate.registerMessageHandler(type, handler)

        override fun unregisterMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>?) =
            delegate.unregisterMessageHandler(type, handler)

        override fun registerOfflineMessageHandler(handler: (List<GslSignalOfflineMessage>) -> Unit) =
            delegate.registerOfflineMessageHandler(handler)

        override fun sendMessage(message: GslSignalMessage<*>, callback: GslCallback?) =
            delegate.sendMessage(message, callback)
    }
}
