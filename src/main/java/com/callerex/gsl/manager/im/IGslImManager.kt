/*
 * Public IM contract: sub-room message filtering, mute state, loading notices, sending messages,
 * and registering message and event handlers, plus the initialize and recycle calls inherited from
 * IGslModule. Its companion object implements the same interface and forwards every member
 * unchanged to one delegate, so callers can use IGslImManager itself as a ready-made instance. The
 * delegate built from GslImManager holds all the state, including the filter flag and the
 * registered handlers, and the companion keeps none of its own.
 */
package com.callerex.gsl.manager.im

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.IGslModule
import com.callerex.gsl.common.config.GSBaseManagerConfigParam
import com.callerex.gsl.manager.im.bean.GslImNoticeBean
import com.callerex.gsl.utils.daemon

interface IGslImManager : IGslModule<IGslImEventHandler> {
    /**
     * 是否开启筛选子房间消息
     *
     * 设置 true ，将只接收当前子房间的消息
     * 设置 false ，将接收当前房间所有消息
     */
    var enableSubGroupMessageFilter: Boolean

    /**
     * 是否禁言
     */
    val isMute: Boolean

    /**
     * 获取禁言状态
     */
    val muteState: IGslImMuteState

    /**
     * 加载聊天系统消息
     */
    fun loadNoticeMessage(
        success: ((GslImNoticeBean) -> Unit)? = null,
        error: ((GslException) -> Unit)? = null
    )

    /**
     * 注册消息处理器
     */
    fun registerMessageHandler(handler: IGslImMessageHandler)

    /**
     * 发送 Im 消息
     *
     * @param message Im 消息对象，可以使用内置的，也可以自定义
     * @param callback 发送结果回调
     */
    fun sendImMessage(message: AGslImMessage<*>, callback: GslCallback? = null)

    /**
     * 取消注册消息处理器
     */
    fun unregisterMessageHandler(handler: IGslImMessageHandler)

    /**
     * Because the companion implements the interface, calls such as
     * IGslImManager.sendImMessage(...) work on the type name, and each body only passes its
     * arguments through.
     */
    companion object : IGslImManager {
        // Built once, when the companion is first initialized, from GslImManager and the interface
        // class; every member below goes through this one instance.
        private val delegate: IGslImManager = daemon(GslImManager, IGslImManager::class)

        // Both get and set are forwarded, so the stored filter value lives in the delegate, and a
        // set here is seen by any other reader of the delegate.
        override var enableSubGroupMessageFilter: Boolean
            get() = delegate.enableSubGroupMessageFilter
            set(value) {
                delegate.enableSubGroupMessageFilter = value
            }

        override val isMute: Boolean
            get() = delegate.isMute

        override val muteState: IGslImMuteState
            get() = delegate.muteState

        // An override cannot restate default values; calls through the companion still get the
        // interface defaults of null for success and error.
        override fun loadNoticeMessage(
            success: ((GslImNoticeBean) -> Unit)?,
            error: ((GslException) -> Unit)?
        ) {
            delegate.loadNoticeMessage(success, error)
        }

        override fun registerMessageHandler(handler: IGslImMessageHandler) {
            delegate.registerMessageHandler(handler)
        }

        override fun sendImMessage(message: AGslImMessage<*>, callback: GslCallback?) {
            delegate.sendImMessage(message, callback)
        }

        override fun unregisterMessageHandler(handler: IGslImMessageHandler) {
            delegate.unregisterMessageHandler(handler)
        }

        override fun registerEventHandler(handler: IGslImEventHandler) {
            delegate.registerEventHandler(handler)
        }

        override fun unregisterEventHandler(handler: IGslImEventHandler) {
            delegate.unregisterEventHandler(handler)
        }

        // Both initialize overloads and recycle forward as they are, so lifecycle order is
        // whatever the delegate requires.
        override fun initialize(callback: GslCallback) {
            delegate.initialize(callback)
        }

        override fun initialize(callback: GslCallback, param: GSBaseManagerConfigParam) {
            delegate.initialize(callback, param)
        }

        override fun recycle(callback: GslCallback) {
            delegate.recycle(callback)
        }
    }
}
