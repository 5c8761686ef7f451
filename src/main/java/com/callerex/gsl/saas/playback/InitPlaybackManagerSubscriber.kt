/*
 * Initializes the playback manager when the Completable is subscribed. It uses a fresh
 * configuration with playbackVersion set to PlaybackVersion_ALL and hands over the emitter as a
 * callback, so the Completable's outcome follows what the manager reports.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.beans.GslPlaybackConfiguration
import com.callerex.gsl.manager.playback.constant.PlaybackVersion

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal object InitPlaybackManagerSubscriber : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val configuration = GslPlaybackConfiguration()
        configuration.playbackVersion = PlaybackVersion.PlaybackVersion_ALL
        IGslPlaybackManager.initialize(emitter.asGslCallback(), configuration)
    }

}
