/*
 * Connects the signal transceiver on subscribe and reports the result through the emitter; with no
 * transceiver available, the Completable fails at once.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object InitGslSignalConnectOnSubscribe: CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val transceiver = IGslSignalManager.transceiver
        if (null != transceiver) {
            transceiver.connect(emitter.asGslCallback())
        } else {
            emitter.onError(Throwable("无法连接信令传输服务"))
        }
    }
}
