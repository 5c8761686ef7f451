/*
 * Relays whiteboard view callbacks to the live activity. Full-screen changes are applied on the UI
 * thread, and a tap on the whiteboard is passed to the toolbar as a synthetic touch.
 */
package com.callerex.gsl.gsl_saas.live

import android.view.MotionEvent

import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.listener.IWhiteBoardViewCallBack
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBar

internal class WhiteBoardCallback(private val activity: GSLLiveActivity) : IWhiteBoardViewCallBack {
    override fun onDoubleClick() {
        super.onDoubleClick()
    }

    override fun onFullScreenStatusChange(isFullScreen: Boolean) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.switchFullScreen(isFullScreen)
            }
        })
    }

    override fun onClick() {
        // Posting through the toolbar runs the touch on the main thread.
        activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).post(object : Runnable {
            override fun run() {
                // An ACTION_UP with zero times at (0,0) acts as a tap, so the toolbar reacts as if
                // it were touched.
                val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0)
                event.let { activity.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).onTouchEvent(it) }
            }
        })
    }
}
