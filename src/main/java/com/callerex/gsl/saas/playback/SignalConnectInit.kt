/*
 * Connects the signal transceiver when a Completable is subscribed, finishing through the
 * transceiver's callback.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object SignalConnectInit : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val transceiver = IGslSignalManager.transceiver
        if (transceiver != null) {
            transceiver.connect(emitter.asGslCallback())
        } else {
            // With no transceiver the Completable fails at once instead of waiting on a connection
            // callback.
            emitter.onError(Throwable("无法连接信令传输服务"))
        }
    }
}
