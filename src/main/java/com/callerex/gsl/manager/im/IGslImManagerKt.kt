/*
 * Extension that tags a message with a signal scope, then sends it; Java callers find it in class
 * IGslImManagerKt.
 */
@file:JvmName("IGslImManagerKt")

package com.callerex.gsl.manager.im

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.manager.signal.GslSignalMessageScope

/**
 * 发送直播房间消息
 *
 * @param message Im 消息对象
 */
inline fun IGslImManager.sendImMessage(
    scope: GslSignalMessageScope,
    message: AGslImMessage<*>,
    callback: GslCallback? = null
) {
    // This mutates the caller's message object, and it must come before the send so the send sees
    // the scope.
    message.scope = scope
    sendImMessage(message, callback)
}
