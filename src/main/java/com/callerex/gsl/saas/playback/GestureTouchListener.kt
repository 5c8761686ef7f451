/*
 * Feeds every touch event on a view into a gesture detector wired to GestureListener, so taps
 * reach the activity.
 */
package com.callerex.gsl.saas.playback

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener1V1(private val activity: GslSaasPlayback1V1Activity) : View.OnTouchListener {
    val gestureDetector: GestureDetector = GestureDetector(activity, GestureListener(activity))

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The detector's result is returned so a consumed down event keeps later events of the
        // gesture coming.
        return gestureDetector.onTouchEvent(event)
    }
}
