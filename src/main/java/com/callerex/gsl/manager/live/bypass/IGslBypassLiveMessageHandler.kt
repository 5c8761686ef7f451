package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.manager.live.bypass.bean.GslBypassSignalBean

interface IGslBypassLiveMessageHandler {
    /** The teacher switched the stream (signal 1070101). */
    fun onBypassLiveParamChange(param: GslBypassSignalBean)
}
