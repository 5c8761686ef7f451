/*
 * Relays a speed-button click from the controller to the activity's onControlSpeedClicked.
 */
package com.callerex.gsl.saas.playback

class ControllerSpeedClickedListener(private val activity: GslSaasPlayback1V1Activity) : () -> Unit {
    override fun invoke() {
        activity.onControlSpeedClicked()
    }
}
