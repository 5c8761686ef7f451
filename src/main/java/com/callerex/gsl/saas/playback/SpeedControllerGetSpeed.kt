/*
 * Lets a speed controller read the activity's current speed value.
 */
package com.callerex.gsl.saas.playback

class SpeedControllerGetSpeed(private val activity: GslSaasPlayback1V1Activity) : () -> Float {
    override fun invoke(): Float {
        return activity.speed
    }
}
