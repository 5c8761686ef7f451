/*
 * Starts the signal transceiver by initializing it, then registering an event handler and
 * connecting.
 */
package com.soldador.newgrouplive.presenter

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager

object InitEventHandlerInit : () -> Unit {
    override fun invoke() {
        // Registration and connect run inside initialize's first callback, so they follow
        // initialization; failures in either call only print stack traces.
        IGslSignalManager.signalTransceiver!!.initialize(GslCallback.onEvent({
            IGslSignalManager.signalTransceiver!!.registerEventHandler(InitEventHandlerEventHandler())
            IGslSignalManager.signalTransceiver!!.connect(
                GslCallback.onEvent(
                    InitEventHandlerConnected,
                    { it.printStackTrace() })
            )
        }, { it.printStackTrace() }))
    }
}
