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

    /** 公告内容（公告栏按 title 显示文字，imageUrl 显示图片） */
    val notice: Body?
        get() = body

    data class Body(var noticeId: String? = null, var text: String? = null, var imageUrl: String? = null, var createTime: Long? = null) {
        val title: String?
            get() = text
    }
}
