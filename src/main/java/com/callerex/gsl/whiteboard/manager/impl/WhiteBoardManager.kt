package com.callerex.gsl.whiteboard.manager.impl

import com.callerex.gsl.api.API
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.manager.room.GslSignalCommonMessageHandler
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.whiteboard.api.WhiteboardAPI
import com.callerex.gsl.whiteboard.manager.IWhiteboardEventHandler
import com.callerex.gsl.whiteboard.manager.IWhiteboardManager
import com.callerex.gsl.whiteboard.manager.IWhiteboardMessageHandler
import io.reactivex.disposables.Disposable

/**
 * 白板管理：频道由 whiteboard/getChannel 取得，授权/收回涂写由信令 1012401 / 1012402 下发
 */
class WhiteBoardManager private constructor() : IWhiteboardManager {

    companion object {
        const val SIGNAL_INVITE = 1012401
        const val SIGNAL_STOP = 1012402

        private val instance = WhiteBoardManager()

        @JvmStatic
        fun getInstance(): WhiteBoardManager = instance
    }

    private val eventHandlers = mutableListOf<IWhiteboardEventHandler>()
    private val messageHandlers = mutableListOf<IWhiteboardMessageHandler>()
    private var request: Disposable? = null

    private val inviteHandler = object : GslSignalCommonMessageHandler() {
        override fun onMessage(message: GslSignalMessage<*>) {
            messageHandlers.toList().forEach { it.onInviteMessage() }
        }
    }
    private val stopHandler = object : GslSignalCommonMessageHandler() {
        override fun onMessage(message: GslSignalMessage<*>) {
            messageHandlers.toList().forEach { it.onStopMessage() }
        }
    }

    override fun registerEventHandler(handler: IWhiteboardEventHandler) {
        if (!eventHandlers.contains(handler)) eventHandlers.add(handler)
    }

    override fun registerMessageHandler(handler: IWhiteboardMessageHandler) {
        if (!messageHandlers.contains(handler)) messageHandlers.add(handler)
    }

    override fun initialize() {
        IGslSignalManager.registerMessageHandler(SIGNAL_INVITE, inviteHandler)
        IGslSignalManager.registerMessageHandler(SIGNAL_STOP, stopHandler)
        val info = GslGlobalConfigurator.getInstance().getGlobalInfo()
        request?.dispose()
        request = API.create(WhiteboardAPI::class.java)
            .getChannel(info.roomId, info.userId)
            .subscribe({ channel ->
                eventHandlers.toList().forEach { it.onInitialized(channel) }
            }, { e ->
                eventHandlers.toList().forEach { it.onError(API.toGslException(e)) }
            })
    }

    override fun release() {
        request?.dispose()
        request = null
        IGslSignalManager.unregisterMessageHandler(SIGNAL_INVITE, inviteHandler)
        IGslSignalManager.unregisterMessageHandler(SIGNAL_STOP, stopHandler)
        eventHandlers.clear()
        messageHandlers.clear()
    }
}
