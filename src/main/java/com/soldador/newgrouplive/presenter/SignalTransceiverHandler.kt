/*
 * Handles signal transceiver events, recovering from one error code by reconnecting the
 * transceiver and then reinitializing the IM manager; every other event is ignored.
 */
package com.soldador.newgrouplive.presenter

import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.service.signal.IGslSignalTransceiverEventHandler

class SignalTransceiverHandler : IGslSignalTransceiverEventHandler {
    override fun onConnectStateChanged(state: GslSignalTransceiverState) {
    }


    override fun onError(e: GslException) {
        // Only code -1000203 triggers recovery. IM initialization runs only from the reconnect
        // success callback, and failures at either step are only printed.
        if (e.code == -1000203) {
            // The !! throws if no transceiver exists.
            val signalTransceiver = IGslSignalManager.signalTransceiver!!
            signalTransceiver.reconnect(GslCallback.onEvent({
                IGslImManager.initialize(GslCallback.onEvent({

                }, {
                    it.printStackTrace()
                }))
            }, {
                it.printStackTrace()
            }))
        }
    }

    override fun onInitialized() {
    }
}
