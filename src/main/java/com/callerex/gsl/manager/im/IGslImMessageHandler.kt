/*
 * Receiver interface for incoming IM messages. Unlike IGslImEventHandler, none of its three
 * methods has a default body, so every implementer must handle notice, text and notice-revoke
 * messages.
 */
package com.callerex.gsl.manager.im

import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage

interface IGslImMessageHandler {
    fun onImNoticeMessage(message: GslImNoticeMessage)
    fun onImTextMessage(message: GslImTextMessage)
    fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke)
}
