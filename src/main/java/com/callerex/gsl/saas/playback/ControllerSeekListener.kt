/*
 * Passes each seek position from the controller straight to the activity's onControlSeek.
 */
package com.callerex.gsl.saas.playback

class ControllerSeekListener(private val activity: GslSaasPlayback1V1Activity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        activity.onControlSeek(position)
    }
}
