/*
 * Starts playback manager initialization on subscribe, turning the emitter into a callback so the
 * manager's result completes or fails the Completable.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.playback.IGslPlaybackManager

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object InitGslPlaybackManagerOnSubscribe : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        IGslPlaybackManager.initialize(emitter.asGslCallback())
    }
}
