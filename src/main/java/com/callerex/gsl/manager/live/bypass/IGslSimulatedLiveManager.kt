package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.live.bypass.bean.GslInteractInfoChangeBean
import com.callerex.gsl.manager.live.bypass.bean.GslSimulatedScriptBean

/**
 * AI录播：脚本（视频与事件）与房间的互动状态，脚本切换由信令 1070201、互动变更由 1070202 下发
 */
interface IGslSimulatedLiveManager {
    fun registerEventHandler(handler: IGslSimulatedLiveEventHandler)

    fun registerMessageHandler(handler: IGslSimulatedLiveMessageHandler)

    fun initialize()

    fun getSimulatedLiveParam(scriptUrl: String?, success: (List<GslSimulatedScriptBean?>) -> Unit, fail: (GslException) -> Unit)

    fun getRoomInteractInfo(success: (List<GslInteractInfoChangeBean>?) -> Unit, fail: (GslException) -> Unit)

    fun release()

    companion object : IGslSimulatedLiveManager by GslSimulatedLiveManager
}
