package com.callerex.gsl.manager.im.message

import com.callerex.gsl.manager.im.AGslImMessage
import com.callerex.gsl.manager.im.GslImSignalMessageType

/**
 * 文本聊天消息
 */
class GslImTextMessage() : AGslImMessage<GslImTextMessage.Body>(GslImSignalMessageType.TEXT_MESSAGE) {

    constructor(text: String) : this() {
        body = Body(text, null)
    }

    val text: String?
        get() = body?.text

    /** 发送者，收到的消息才有 */
    val user: User?
        get() = body?.user

    data class Body(var text: String? = null, var user: User? = null)

    data class User(var id: String? = null, var name: String? = null, var role: Int = 0)
}
