/*
 * Turns touches on a view into playback gestures by passing every event to a GestureDetector. A
 * double tap flips the controller's playing flag. While playing it flashes the toolbar and
 * controller; while paused it keeps them shown, and it posts a play or pause tracking event. A
 * confirmed single tap hides both bars when the controller is visible, otherwise it flashes them.
 */
package com.callerex.gsl.saas.playback

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.callerex.gsl.common.express.GslBuriedPointExpress

class GestureTouchListenerByCloudEnjoy(private val activity: GslSaasPlaybackActByCloudEnjoy) :
        View.OnTouchListener {

    val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            // When isSeekOperation() is false the double tap is swallowed: it returns true without
            // toggling playback or posting any event.
            if (!activity.isSeekOperation()) return true
            activity.controller.playing = !activity.controller.playing
            if (activity.controller.playing) {
                activity.toolbar.flash()
                activity.controller.flash()
            } else {
                activity.toolbar.show()
                activity.controller.show()
            }
            GslBuriedPointExpress.post("ui", if (activity.controller.playing)"playbackPlayAction" else "playbackPauseAction")
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            if (activity.controller.visible) {
                activity.controller.hide()
                activity.toolbar.hide()
            } else {
                activity.controller.flash()
                activity.toolbar.flash()
            }
            return true
        }

        // Returning true here makes onTouch report the down event as consumed, so the view keeps
        // receiving the rest of the gesture and taps can be recognised.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    })

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

}
