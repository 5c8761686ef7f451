package com.callerex.gsl.manager.im.message

import com.callerex.gsl.manager.im.AGslImMessage
import com.callerex.gsl.manager.im.GslImSignalMessageType

/**
 * 撤回公告
 */
class GslImNoticeMessageRevoke :
    AGslImMessage<GslImNoticeMessageRevoke.Body>(GslImSignalMessageType.NOTICE_MESSAGE_REVOKE) {

    val noticeId: String?
        get() = body?.noticeId

    data class Body(var noticeId: String? = null)
}
