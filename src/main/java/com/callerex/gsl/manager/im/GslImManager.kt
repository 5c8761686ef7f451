package com.callerex.gsl.manager.im

import com.callerex.gsl.api.API
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GSBaseManagerConfigParam
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.utils.gson
import com.callerex.gsl.manager.im.api.GslImAPI
import com.callerex.gsl.manager.im.bean.GslImNoticeBean
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IM 管理的实现：聊天、公告与禁言走信令通道，公告列表走 room/getNotice
 */
internal object GslImManager : IGslImManager {
    private val messageHandlers = CopyOnWriteArrayList<IGslImMessageHandler>()
    private val eventHandlers = CopyOnWriteArrayList<IGslImEventHandler>()
    private val signalHandlers = HashMap<Int, IGslSignalMessageHandler<*>>()

    override var enableSubGroupMessageFilter: Boolean = false

    override val muteState: IGslImMuteState = object : IGslImMuteState {
        override val isRoomMute: Boolean
            get() = GslGlobalConfigurator.getInstance().globalInfo.roomMute
        override val isParentRoomMute: Boolean
            get() = GslGlobalConfigurator.getInstance().globalInfo.parentRoomMute
        override val isUserMute: Boolean
            get() = GslGlobalConfigurator.getInstance().globalInfo.userMute
    }

    override val isMute: Boolean
        get() = muteState.isRoomMute || muteState.isParentRoomMute || muteState.isUserMute

    override fun initialize(callback: GslCallback) = initialize(callback, GSBaseManagerConfigParam())

    override fun initialize(callback: GslCallback, param: GSBaseManagerConfigParam) {
        register(GslImSignalMessageType.TEXT_MESSAGE, GslImTextMessage::class.java) { msg ->
            if (passesFilter(msg)) messageHandlers.forEach { it.onImTextMessage(msg) }
        }
        register(GslImSignalMessageType.NOTICE_MESSAGE, GslImNoticeMessage::class.java) { msg ->
            messageHandlers.forEach { it.onImNoticeMessage(msg) }
        }
        register(GslImSignalMessageType.NOTICE_MESSAGE_REVOKE, GslImNoticeMessageRevoke::class.java) { msg ->
            messageHandlers.forEach { it.onImNoticeMessageRevoke(msg) }
        }
        registerMute(GslImSignalMessageType.ROOM_MUTE)
        registerMute(GslImSignalMessageType.USER_MUTE)
        eventHandlers.forEach { it.onInitialized() }
        callback.onSuccess()
    }

    override fun recycle(callback: GslCallback) {
        signalHandlers.forEach { (type, handler) -> IGslSignalManager.unregisterMessageHandler(type, handler) }
        signalHandlers.clear()
        messageHandlers.clear()
        eventHandlers.clear()
        callback.onSuccess()
    }

    override fun loadNoticeMessage(success: ((GslImNoticeBean) -> Unit)?, error: ((GslException) -> Unit)?) {
        API.create(GslImAPI::class.java)
            .getNotice(GslGlobalConfigurator.getInstance().globalInfo.roomId)
            .subscribe({ success?.invoke(it) }, { error?.invoke(API.toGslException(it)) })
    }

    override fun registerMessageHandler(handler: IGslImMessageHandler) {
        if (!messageHandlers.contains(handler)) messageHandlers.add(handler)
    }

    override fun unregisterMessageHandler(handler: IGslImMessageHandler) {
        messageHandlers.remove(handler)
    }

    override fun sendImMessage(message: AGslImMessage<*>, callback: GslCallback?) {
        if (isMute) {
            callback?.onFailure(GslException(-1020201, "禁言中"))
            return
        }
        IGslSignalManager.sendMessage(message, callback)
    }

    override fun registerEventHandler(handler: IGslImEventHandler) {
        if (!eventHandlers.contains(handler)) eventHandlers.add(handler)
    }

    override fun unregisterEventHandler(handler: IGslImEventHandler) {
        eventHandlers.remove(handler)
    }

    private fun <T : GslSignalMessage<*>> register(type: Int, cls: Class<T>, onMessage: (T) -> Unit) {
        val handler = object : IGslSignalMessageHandler<T> {
            override fun parseMessage(message: String): T = gson.fromJson(message, cls)
            override fun onMessage(message: T) = onMessage(message)
        }
        signalHandlers[type]?.let { IGslSignalManager.unregisterMessageHandler(type, it) }
        signalHandlers[type] = handler
        IGslSignalManager.registerMessageHandler(type, handler)
    }

    /**
     * 禁言信令的消息体：{"mute":1,"userId":"…"}；房间禁言不带 userId
     */
    private fun registerMute(type: Int) {
        register(type, GslSignalMessage::class.java) { msg ->
            val body = JSONObject(gson.toJson(msg.body))
            val mute = body.optInt("mute") == 1
            val info = GslGlobalConfigurator.getInstance().globalInfo
            if (type == GslImSignalMessageType.ROOM_MUTE) {
                info.roomMute = mute
                eventHandlers.forEach { it.onMute(isMute, muteState) }
            } else {
                val userId = body.optString("userId")
                info.userList[userId]?.mute = mute
                if (userId == info.userId) {
                    info.userMute = mute
                    eventHandlers.forEach { it.onMute(isMute, muteState) }
                }
                eventHandlers.forEach { it.onUserMute(userId, mute) }
            }
        }
    }

    private fun passesFilter(message: GslImTextMessage): Boolean {
        if (!enableSubGroupMessageFilter) return true
        val info = GslGlobalConfigurator.getInstance().globalInfo
        val sender = info.userList[message.sendUserId] ?: return true
        return sender.subGroupId == info.subGroupId
    }
}
