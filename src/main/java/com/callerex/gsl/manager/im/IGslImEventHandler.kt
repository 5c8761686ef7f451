/*
 * Callbacks for room-wide and per-user mute changes; both have empty defaults, so implementers
 * override only what they need.
 */
package com.callerex.gsl.manager.im

import com.callerex.gsl.common.IGslEventHandler

interface IGslImEventHandler : IGslEventHandler {
    fun onMute(mute: Boolean, state: IGslImMuteState) {}

    fun onUserMute(userId: String, mute: Boolean) {}
}
