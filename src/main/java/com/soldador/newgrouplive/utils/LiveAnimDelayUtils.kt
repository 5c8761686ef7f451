/*
 * Plays the "stream" frame animation from assets on the given view, and partway through asks the
 * listener to restyle the live room. The view is set to crop-fill and reuse bitmaps, and it is
 * hidden when playback ends.
 */
package com.soldador.newgrouplive.utils

import android.os.Looper
import android.view.View
import com.callerex.gsl.common.utils.mainHandler
import com.cyratra.frameanimation.FrameAnimation
import com.cyratra.frameanimation.FrameAnimationView

object LiveAnimDelayUtils {

    fun startLiveStreamChangeAnimation(animView: FrameAnimationView, callBack: OnLiveChangeStreamAnimListener) {
        animView.setSupportInBitmap(true)
        animView.setScaleType(FrameAnimation.ScaleType.CENTER_CROP)
        animView.setAnimationListener(object : FrameAnimation.FrameAnimationListener {

            override fun onAnimationStart() {
            }

            override fun onProgress(progress: Float, frameIndex: Int, totalFrames: Int) {
                // Fires only on a progress report whose index is exactly 25, so an animation with
                // fewer frames never calls the listener.
                if (frameIndex == 25) {
                    // Progress may be reported off the main thread; in that case the callback is
                    // posted to the main handler so the listener always runs on the main thread.
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                callBack.onLiveRoomStyleChange()
                            }
                        })
                    } else {
                        callBack.onLiveRoomStyleChange()
                    }
                }
            }

            override fun onAnimationEnd() {
                animView.setVisibility(View.GONE)
            }
        })
        // Playback starts 50 ms later through the main handler, after the listener and display
        // options above are set.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                animView.playAnimationFromAssets("stream")
            }
        }, 50)
    }


}
