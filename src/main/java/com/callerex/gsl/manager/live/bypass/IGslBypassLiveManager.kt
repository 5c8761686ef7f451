package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.live.bypass.bean.GslBypassSignalBean

/**
 * 双通道直播：教师端推的点播流地址，开始时取一次，切换时由信令 1070101 下发
 */
interface IGslBypassLiveManager {
    fun registerEventHandler(handler: IGslBypassLiveEventHandler)

    fun registerMessageHandler(handler: IGslBypassLiveMessageHandler)

    fun initialize()

    fun getBypassLiveParam(success: (GslBypassSignalBean) -> Unit, fail: (GslException) -> Unit)

    fun release()

    companion object : IGslBypassLiveManager by GslBypassLiveManager
}
