package com.callerex.gsl.manager.room

import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import com.callerex.gsl.manager.signal.parseSignalMessage

/**
 * 消息体保留为 JSON 字符串的信令处理器
 */
open class GslSignalCommonMessageHandler : IGslSignalMessageHandler<GslSignalMessage<*>> {
    override fun parseMessage(message: String): GslSignalMessage<*> {
        return parseSignalMessage(message)
    }

    override fun onMessage(message: GslSignalMessage<*>) {
    }
}
