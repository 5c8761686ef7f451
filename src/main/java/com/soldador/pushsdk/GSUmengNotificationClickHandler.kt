/*
 * Sends the Umeng notification clicks handled here to IAxxPushService.onNotificationClick through
 * dealWithUMessage. Custom-action, open-activity and open-URL clicks forward the message's custom
 * string.
 */
package com.soldador.pushsdk

import android.content.Context

import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.push.IAxxPushService
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

/**
 * 友盟推送 自定义通知栏点击处理类
 */
class GSUmengNotificationClickHandler : UmengNotificationClickHandler() {

    override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
        dealWithUMessage(msg?.custom)
    }

    override fun openActivity(context: Context?, msg: UMessage?) {
        dealWithUMessage(msg?.custom)
    }

    /**
     * App-launch clicks forward the messageInfo entry of the extras instead; with no extras
     * nothing is forwarded, while a missing key forwards null.
     */
    override fun launchApp(context: Context?, msg: UMessage?) {
        val extra = msg?.extra
        if (extra != null) {
            dealWithUMessage(extra["messageInfo"])
        }
    }

    override fun openUrl(context: Context?, msg: UMessage?) {
        dealWithUMessage(msg?.custom)
    }

    private fun dealWithUMessage(messageStr: String?) {
        AxxRouterManager.getInstance().getService(IAxxPushService::class.java).onNotificationClick(messageStr)
    }


}
