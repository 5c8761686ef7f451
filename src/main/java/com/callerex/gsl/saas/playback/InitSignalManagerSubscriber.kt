/*
 * Initializes the signal manager on subscription, handing it the emitter as a callback so the
 * Completable follows that initialization's outcome.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.signal.IGslSignalManager

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal object InitSignalManagerSubscriber : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        IGslSignalManager.initialize(emitter.asGslCallback())
    }

}
