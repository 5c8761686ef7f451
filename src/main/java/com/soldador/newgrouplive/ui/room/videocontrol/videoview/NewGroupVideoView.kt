/*
 * Lets horizontal swipes on the embedded PolyvVideoView scrub playback when seekEnabled is on,
 * routing the final position through mediaCtrl and mirroring it on progressView. Both swipe
 * handlers share fastForwardPos. The first event of a gesture seeds it from the controller's
 * current position, and each intermediate event moves it by 1000 per unit of times. The event
 * flagged end applies the position, broadcasts it as an action_change_message event and resets it
 * to 0. Speed, volume and the raw video are reached by looking the player up by id on each call.
 */
package com.soldador.newgrouplive.ui.room.videocontrol.videoview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.videocontrol.NewGroupMediaController
import com.soldador.newgrouplive.ui.room.videocontrol.NewGroupSeekProgressView

/**
 * 控制器和videoview
 */
class NewGroupVideoView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NewGroupBaseVideoView(context, attrs, defStyleAttr) {
    /**
     * Zero means no gesture is in progress, which is why a position that reaches zero mid-swipe is
     * stored as -1 instead.
     */
    private var fastForwardPos = 0
    var mediaCtrl: NewGroupMediaController? = null
    var seekEnabled = false
    override fun setMaxDuration(totalTime: Int) {
        super.setMaxDuration(totalTime)
    }

    private fun initVideoListener() {
        findViewById<PolyvVideoView>(R.id.videoView).setNeedGestureDetector(true)
        findViewById<PolyvVideoView>(R.id.videoView).setOnGestureSwipeLeftListener { start, times, end ->
            if (!seekEnabled) {
                // While seeking is disabled the gesture is dropped and fastForwardPos is left
                // untouched.
                return@setOnGestureSwipeLeftListener
            }
            if (fastForwardPos == 0) {
                fastForwardPos = mediaCtrl?.getCurrentVideoPosition() ?: 0
            }
            NGLog.d("左滑事件 start = $start end = $end fastForwardPos = $fastForwardPos")
            if (end) {
                if (fastForwardPos < 0) {
                    fastForwardPos = 0
                }
                mediaCtrl?.seekVideo(fastForwardPos)
                // When the player is in its completed state it is also started again after the
                // seek.
                if (findViewById<PolyvVideoView>(R.id.videoView).isCompletedState) {
                    findViewById<PolyvVideoView>(R.id.videoView).start()
                }
            } else {
                // Example: from 10000, a step with times = 3 gives 7000; from 2000 it would give
                // -1000, which becomes -1 below and 0 when the gesture ends.
                fastForwardPos -= times * 1000
                if (fastForwardPos <= 0) {
                    fastForwardPos = -1
                }
            }
            if (end){
                Event.dispatchCustomEvent("action_change_message",fastForwardPos.toLong())
            }
            findViewById<NewGroupSeekProgressView>(R.id.progressView).setViewProgressValue(fastForwardPos, findViewById<NewGroupSeekProgressView>(R.id.progressView).totalTime, end)
            if (end) {
                fastForwardPos = 0
            }
        }
        findViewById<PolyvVideoView>(R.id.videoView).setOnGestureSwipeRightListener { start, times, end ->

            if (!seekEnabled) {
                return@setOnGestureSwipeRightListener
            }

            if (fastForwardPos == 0) {
                fastForwardPos = mediaCtrl?.getCurrentVideoPosition() ?: 0
            }
            Log.d("NewGroupVideoView", "右滑事件 start = $start end = $end fastForwardPos = $fastForwardPos")
            if (end) {
                if (fastForwardPos > findViewById<NewGroupSeekProgressView>(R.id.progressView).totalTime) {
                    fastForwardPos = findViewById<NewGroupSeekProgressView>(R.id.progressView).totalTime
                }
                // Not completed: just seek. Completed: seek and restart only if the target is
                // short of totalTime, so a swipe that ends at the very end leaves a finished video
                // idle.
                if (!findViewById<PolyvVideoView>(R.id.videoView).isCompletedState) {
                    Log.d("NewGroupVideoView", "seekTo $fastForwardPos")
                    mediaCtrl?.seekVideo(fastForwardPos)
                } else if (findViewById<PolyvVideoView>(R.id.videoView).isCompletedState && fastForwardPos != findViewById<NewGroupSeekProgressView>(R.id.progressView).totalTime) {
                    Log.d("NewGroupVideoView", "seekTo $fastForwardPos")
                    mediaCtrl?.seekVideo(fastForwardPos)
                    findViewById<PolyvVideoView>(R.id.videoView).start()
                }
            } else {
                // Moves forward by 1000 per unit of times, capped at the progress view's
                // totalTime.
                fastForwardPos += times * 1000
                if (fastForwardPos > findViewById<NewGroupSeekProgressView>(R.id.progressView).totalTime) {
                    fastForwardPos = findViewById<NewGroupSeekProgressView>(R.id.progressView).totalTime
                }
            }
            if (end){
                Event.dispatchCustomEvent("action_change_message",fastForwardPos.toLong())
            }
            findViewById<NewGroupSeekProgressView>(R.id.progressView).setViewProgressValue(fastForwardPos, findViewById<NewGroupSeekProgressView>(R.id.progressView).totalTime, end)
            if (end) {
                fastForwardPos = 0
            }
        }
    }

    fun setSpeed(speed: Float) {
        findViewById<PolyvVideoView>(R.id.videoView).setSpeed(speed)
    }

    fun closeVolume() {
        // Mutes by setting both channels of the underlying player to 0; openVolume restores both
        // to 1.
        findViewById<PolyvVideoView>(R.id.videoView).ijkMediaPlayer.setVolume(0f, 0f)
    }

    fun openVolume() {
        findViewById<PolyvVideoView>(R.id.videoView).ijkMediaPlayer.setVolume(1f, 1f)
    }

    val video: PolyvVideoView
        get() = findViewById(R.id.videoView)

    /**
     * Runs after the fields above are initialised, and needs videoView and progressView to exist
     * once the superclass constructor returns.
     */
    init {
        initVideoListener()
    }
}
