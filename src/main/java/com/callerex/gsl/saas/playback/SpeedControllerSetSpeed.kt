/*
 * Lets a speed controller write a new speed onto the activity.
 */
package com.callerex.gsl.saas.playback

class SpeedControllerSetSpeed(private val activity: GslSaasPlayback1V1Activity) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        activity.speed = speed
    }
}
