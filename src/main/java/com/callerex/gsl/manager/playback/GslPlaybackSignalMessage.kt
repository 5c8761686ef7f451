package com.callerex.gsl.manager.playback

import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.signal.GslSignalMessage

/**
 * 回放中录下的一条信令：body 为它的 json，receiveTime 为录下时的绝对时间，聊天带着发送者
 */
class GslPlaybackSignalMessage(type: Int, body: String) : GslSignalMessage<String>(type, 0, body) {
    var user: GslImTextMessage.User? = null
}
