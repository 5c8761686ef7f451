package com.callerex.gsl.manager.im.message

import com.callerex.gsl.manager.im.AGslImMessage
import com.callerex.gsl.manager.im.GslImSignalMessageType

/**
 * 公告消息
 */
class GslImNoticeMessage : AGslImMessage<GslImNoticeMessage.Body>(GslImSignalMessageType.NOTICE_MESSAGE) {

    val noticeId: String?
        get() = body?.noticeId

    val text: String?
        get() = body?.text

    data class Body(var noticeId: String? = null, var text: String? = null)
}
