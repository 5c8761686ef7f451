package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.service.signal.IGslSignalTransceiverEventHandler

class SignalTransceiverEventHandler : IGslSignalTransceiverEventHandler {
    override fun onInitialized() {
        // Connecting starts as soon as the transceiver reports it is initialized.
        IGslSignalManager.transceiver?.connect()
    }

    override fun onError(e: GslException) {
        // Only this one error code triggers a reconnect. Every other error is dropped.
        if (e.code == -1000203) {
            IGslSignalManager.transceiver?.reconnect()
        }
    }

    override fun onConnectStateChanged(state: GslSignalTransceiverState) {

    }
}
