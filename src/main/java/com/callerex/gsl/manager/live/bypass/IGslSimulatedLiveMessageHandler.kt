package com.callerex.gsl.manager.live.bypass

import com.callerex.gsl.manager.signal.GslSignalMessage

interface IGslSimulatedLiveMessageHandler {
    /** The script changed (signal 1070201): its address. */
    fun scriptJson(url: String)

    /** An interaction changed (signal 1070202). */
    fun interactInfoChange(message: GslSignalMessage<*>)
}
