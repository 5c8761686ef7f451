/*
 * Initializes the signal transceiver on subscription through the emitter's callback form; if
 * getTransceiver() or initialize yields null, the emitter fails at once.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal object InitSignalTransceiverSubscriber : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        IGslSignalManager.getTransceiver()?.initialize(emitter.asGslCallback())
            ?: emitter.onError(Throwable("无法初始化信令传输服务"))
    }

}
