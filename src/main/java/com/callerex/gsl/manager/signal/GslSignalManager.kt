package com.callerex.gsl.manager.signal

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GSBaseManagerConfigParam
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.util.GslSDKLog
import com.callerex.gsl.common.utils.gson
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.signal.bean.GsSignalConfigParam
import com.callerex.gsl.service.signal.GslSignalTransceiver
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.service.signal.IGslSignalTransceiver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 信令管理的实现。信令在通道上写作 "type|json"
 */
internal object GslSignalManager : IGslSignalManager {
    private val messageHandlers = ConcurrentHashMap<Int, CopyOnWriteArrayList<IGslSignalMessageHandler<*>>>()
    private val eventHandlers = CopyOnWriteArrayList<IGslSignalEventHandler>()
    private var offlineHandler: ((List<GslSignalOfflineMessage>) -> Unit)? = null
    private var transceiver: GslSignalTransceiver? = null
    private var enableClientKicked = false

    override fun init(callback: GslCallback?) {
        initialize(null)
        transceiver!!.initialize(callback)
    }

    override fun initialize(callback: GslCallback?) = initialize(callback, null)

    override fun initialize(callback: GslCallback?, param: GSBaseManagerConfigParam?) {
        (param as? GsSignalConfigParam)?.let { enableClientKicked = it.enableClientKicked }
        if (transceiver == null) {
            transceiver = GslSignalTransceiver({ GslLiveManager.getInstance().signalUrl ?: "" }, ::dispatch, ::kicked)
        }
        mainHandler.post {
            eventHandlers.forEach { it.onInitialized() }
            callback?.onSuccess()
        }
    }

    override fun recycle(callback: GslCallback?) {
        transceiver?.disconnect()
        transceiver = null
        messageHandlers.clear()
        eventHandlers.clear()
        offlineHandler = null
        callback?.onSuccess()
    }

    override fun connect(callback: GslCallback?) {
        val t = transceiver
        if (t == null) {
            callback?.onFailure(GslException(-1, "信令管理未初始化"))
            return
        }
        t.connect(callback)
    }

    override fun isConnected(): Boolean = transceiver?.state == GslSignalTransceiverState.CONNECTED

    override fun getSignal(): IGslSignalTransceiver? = transceiver

    override fun getTransceiver(): IGslSignalTransceiver? = transceiver

    override fun getSignalTransceiver(): IGslSignalTransceiver? = transceiver

    override fun registerEventHandler(handler: IGslSignalEventHandler) {
        if (!eventHandlers.contains(handler)) eventHandlers.add(handler)
    }

    override fun unregisterEventHandler(handler: IGslSignalEventHandler) {
        eventHandlers.remove(handler)
    }

    override fun registerMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>) {
        messageHandlers.getOrPut(type) { CopyOnWriteArrayList() }.addIfAbsent(handler)
    }

    override fun unregisterMessageHandler(type: Int, handler: IGslSignalMessageHandler<*>?) {
        messageHandlers[type]?.remove(handler)
    }

    override fun registerOfflineMessageHandler(handler: (List<GslSignalOfflineMessage>) -> Unit) {
        offlineHandler = handler
    }

    override fun sendMessage(message: GslSignalMessage<*>, callback: GslCallback?) {
        val info = GslGlobalConfigurator.getInstance().globalInfo
        message.sendUserId = info.userId
        message.sendUserName = info.userName
        message.sendUserRole = info.userRole
        message.sendTime = System.currentTimeMillis()
        val t = transceiver
        val error = when {
            t == null -> GslException(-1, "信令管理未初始化")
            t.state != GslSignalTransceiverState.CONNECTED -> GslException(-1, "信令未连接")
            else -> null
        }
        if (error != null) {
            eventHandlers.forEach { it.onSendMessageFailure(error) }
            callback?.onFailure(error)
            return
        }
        t!!.send("${message.type}|${gson.toJson(message)}", GslCallback.onEvent({
            callback?.onSuccess()
        }, { e ->
            eventHandlers.forEach { it.onSendMessageFailure(e) }
            callback?.onFailure(e)
        }))
    }

    private fun dispatch(raw: String) {
        try {
            IGslSignalMessageHandler.handles(raw) { type -> messageHandlers[type] }
        } catch (e: GslException) {
            GslSDKLog.e("信令处理异常: $raw ${e.cause}")
            eventHandlers.forEach { it.onError(e) }
        }
    }

    private fun kicked() {
        if (enableClientKicked) eventHandlers.forEach { it.onKickOff() }
    }
}
