package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.common.GslException

interface IGslSimulatedLiveEventHandler {
    fun onInitialized()

    fun onError(e: GslException)
}
