/*
 * Turns taps on the playback view into show, hide and play or pause actions on the activity's
 * controller and toolbar.
 */
package com.callerex.gsl.saas.playback

import android.view.GestureDetector
import android.view.MotionEvent

class GestureListener(private val activity: GslSaasPlayback1V1Activity) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true on down keeps the gesture alive, so the detector can later report single and
     * double taps.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        // A single tap hides both bars if the controller is visible and otherwise flashes them.
        if (activity.controller.visible) {
            activity.controller.hide()
            activity.toolbar.hide()
        } else {
            activity.controller.flash()
            activity.toolbar.flash()
        }
        return true
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        // A double tap flips the play state; after pausing, both bars get show instead of flash.
        activity.controller.playing = !activity.controller.playing
        if (activity.controller.playing) {
            // 播放
            activity.toolbar.flash()
            activity.controller.flash()
        } else {
            // 暂停
            activity.toolbar.show()
            activity.controller.show()
        }
        return true
    }
}
