/*
 * Forwards each playing-state change from the controller to the activity's onPlayingChanged
 * handler.
 */
package com.callerex.gsl.saas.playback

class ControllerPlayingChangedListener(private val activity: GslSaasPlayback1V1Activity) : (Boolean) -> Unit {
    override fun invoke(playing: Boolean) {
        activity.onPlayingChanged(playing)
    }
}
