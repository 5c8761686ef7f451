package com.callerex.gsl.manager.im.bean

import com.callerex.gsl.manager.im.message.GslImNoticeMessage

/**
 * IM 公告消息
 */
data class GslImNoticeBean(
    val notices: List<GslImNoticeMessage.Body>,
)
