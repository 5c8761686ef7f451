/*
 * Relays a sound-button click from the controller to the activity's onControlSoundClicked.
 */
package com.callerex.gsl.saas.playback

class ControllerSoundClickedListener(private val activity: GslSaasPlayback1V1Activity) : () -> Unit {
    override fun invoke() {
        activity.onControlSoundClicked()
    }
}
