/*
 * Starts signal manager initialization on subscribe, turning the emitter into a callback so its
 * result completes or fails the Completable.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object InitGslSignalManagerOnSubscribe: CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        IGslSignalManager.initialize(emitter.asGslCallback())
    }
}
