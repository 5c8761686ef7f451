/*
 * Keeps the signal transceiver connected. It connects once initialization is reported and
 * reconnects on one specific error code.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.service.signal.IGslSignalTransceiverEventHandler

class SignalTransceiverEventHandler :
    IGslSignalTransceiverEventHandler {

    override fun onInitialized() {
        IGslSignalManager.getTransceiver()
            ?.connect()

    }

    override fun onConnectStateChanged(state: GslSignalTransceiverState) {
    }

    override fun onError(exception: GslException) {
        // Only this exact code causes a reconnect. Any other error, and any state change, is
        // ignored.
        if (exception.code == -1000203) {
            IGslSignalManager.getTransceiver()?.reconnect()
        }
    }
}
