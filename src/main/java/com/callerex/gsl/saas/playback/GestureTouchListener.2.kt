/*
 * Turns touches on a view into tap actions on the playback screen: onTouch feeds each event to a
 * GestureDetector whose listener toggles playback and shows, flashes or hides the activity's
 * controller and toolbar.
 */
package com.callerex.gsl.saas.playback

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val activity: GslSaasPlayback1V6Activity) : View.OnTouchListener {
    val gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event lets the detector keep receiving the rest of the
        // gesture and recognise taps.
        override fun onDown(e: MotionEvent) = true

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Double tap toggles playback; resuming flashes both bars, pausing shows them.
            activity.controller.playing = !activity.controller.playing
            if (activity.controller.playing) {
                activity.toolbar.flash()
                activity.controller.flash()
            } else {
                activity.toolbar.show()
                activity.controller.show()
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            // Single tap hides both bars while the controller is visible, otherwise flashes them.
            if (activity.controller.visible) {
                activity.controller.hide()
                activity.toolbar.hide()
            } else {
                activity.controller.flash()
                activity.toolbar.flash()
            }
            return true
        }
    })

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
