package com.callerex.gsl.gsl_saas.live.control

import android.view.View

/**
 * 直播间布局里的点击：IM 输入、热词、私聊、全屏、IM/公告标签、收起输入区
 */
interface IActByCloudEnjoyListener {
    fun imInputOnClick(view: View)
    fun hotWorldOnClick(view: View)
    fun sendPrivateOnClick(view: View)
    fun fullScreenOnClick(view: View)
    fun imTabOnClick(view: View)
    fun controlInputView(view: View)
}
