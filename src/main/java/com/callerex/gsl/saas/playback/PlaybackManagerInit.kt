/*
 * Starts playback manager initialization when a Completable is subscribed, bridging the manager's
 * callback to the emitter so the Completable finishes or fails with it.
 */
package com.callerex.gsl.saas.playback

import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.beans.GslPlaybackConfiguration
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object PlaybackManagerInit : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        // The configuration requests every playback version.
        IGslPlaybackManager.initialize(emitter.asGslCallback(), GslPlaybackConfiguration().apply { playbackVersion = PlaybackVersion.PlaybackVersion_ALL })
    }
}
