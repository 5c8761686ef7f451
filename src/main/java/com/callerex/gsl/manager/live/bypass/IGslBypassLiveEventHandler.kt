package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.common.GslException

interface IGslBypassLiveEventHandler {
    fun onInitialized()

    fun onError(e: GslException)
}
