/*
 * Turns IM callbacks into updates on the live activity. A new notice shows a system message and is
 * added to the notice view, and a revoked notice is removed from it by its numeric id. Text
 * messages are collected in the activity's msgList. The first one schedules a single
 * ImTextMessageRefreshRunnable 500 ms later on the main handler, and later messages are only
 * appended until that runnable flushes the list.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.view.GSLNoticeView
import com.callerex.gsl.gsl_saas.utils.convert
import com.callerex.gsl.gsl_saas.utils.convertMessage
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage

/**
 * IM消息处理器
 */
class ImMessageHandler(val enjoy: GSLLiveActivityByCloudEnjoy) : IGslImMessageHandler {

    override fun onImNoticeMessage(message: GslImNoticeMessage) {
        enjoy.showSysMsg("${message.sendUserName}老师在公告栏发布了一条新消息，请及时查看")
        enjoy.findViewById<GSLNoticeView>(R.id.notice_view)?.add(message.convert())
    }

    override fun onImTextMessage(message: GslImTextMessage) {
        try {
            enjoy.msgList.add(message.convertMessage())
            // A non-null delayRefreshIm means a flush is already pending, so a burst of messages
            // within 500 ms reaches the view model as one batch.
            if (enjoy.delayRefreshIm == null) {
                enjoy.delayRefreshIm = ImTextMessageRefreshRunnable(this)
                enjoy.delayRefreshIm?.let { mainHandler.postDelayed(it, 500L) }
            }
        } catch (e: Exception) {
            // A failure in converting or queuing a message is reported as a buried point and does
            // not propagate.
            e.printStackTrace()
            GslBuriedPointExpress.post("ui", "imDataBindingException", "msg" to e.message)
        }
    }

    override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {

        // A null noticeId skips the revoke.
        message.noticeId?.toInt()?.let {
            enjoy.findViewById<GSLNoticeView>(R.id.notice_view)?.revoke(it)
        }


    }


}
