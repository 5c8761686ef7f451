/*
 * Initializes the signal manager on subscription and lets its callback complete or fail the
 * Completable through the emitter.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object SignalManagerInit : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        IGslSignalManager.initialize(emitter.asGslCallback())
    }
}
