/*
 * Initializes the signal transceiver on subscription, completing or failing through its callback.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object SignalTransceiverInit : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // Read once into a local so the null check and the call use the same instance; if it is
        // absent the Completable errors immediately.
        val transceiver = IGslSignalManager.transceiver
        if (transceiver != null) {
            transceiver.initialize(emitter.asGslCallback())
        } else {
            emitter.onError(Throwable("无法初始化信令传输服务"))
        }
    }
}
