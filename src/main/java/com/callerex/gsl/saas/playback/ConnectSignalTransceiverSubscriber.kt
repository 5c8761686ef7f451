/*
 * Connects the signal manager's transceiver when the Completable is subscribed, passing the
 * emitter as a callback; if getTransceiver() or connect yields null, the elvis branch fails the
 * emitter.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal object ConnectSignalTransceiverSubscriber : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        IGslSignalManager.getTransceiver()?.connect(emitter.asGslCallback())
                ?: emitter.onError(Throwable("无法连接信令传输服务"))
    }

}
