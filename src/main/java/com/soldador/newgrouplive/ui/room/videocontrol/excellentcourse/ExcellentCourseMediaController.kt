/*
 * Drives a progress bar, buffer bar, play icon and time label for a PolyvVideoView, and reports
 * playing progress to a listener. Two loops run side by side. A Timer, started at construction,
 * fires every 300 ms and posts to a main-looper handler; that handler pushes a PlayingProgressInfo
 * to the listener whenever the position has moved. initTimer starts a self-rescheduling 100 ms
 * message chain that refreshes the bar, icon and text. Dragging the thumb pauses those refreshes,
 * and releasing it seeks the video. setMediaPlayer must supply a PolyvVideoView before either loop
 * has any effect, and destroy stops the timer and drops pending messages from both handlers.
 */
package com.soldador.newgrouplive.ui.room.videocontrol.excellentcourse

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.easefun.polyvsdk.video.IPolyvVideoView
import com.easefun.polyvsdk.video.PolyvBaseMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import kotlinx.android.synthetic.main.newlive_controller_media.view.*
import java.lang.ref.WeakReference
import java.util.Formatter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ExcellentCourseMediaController : PolyvBaseMediaController, View.OnClickListener {

    /**
     * Set while the user moves the thumb, so showProgress leaves the text and bar progress alone
     * and the dragged position is not overwritten. It is cleared only on release when both the
     * video view and the seek bar are non-null.
     */
    private var mDraggingStatus: Boolean = false
    /**
     * Reused by parseProgressText, which clears it before each use.
     */
    private var mBuilder = SpannableStringBuilder()
    private var mVideoView: PolyvVideoView? = null

    private val WHAT_PROGRESS = 10
    private var mainTimer: Timer? = null
    private var progressTimer: ProgressTimerTask? = null
    private var onPlayingProgressListener: Proseminar.OnPlayingProgressListener? = null
    private var mainHandler = MainHandler(Looper.getMainLooper(), this)
    /**
     * Last position in milliseconds sent to the listener. It starts at 0, so a position of 0 is
     * not reported until playback moves.
     */
    private var lastProgressPosition = 0L
    /**
     * A single instance that getCurrProgressInfo mutates and returns, so the listener receives the
     * same object on every call. With no video view it is returned unchanged.
     */
    private val progressInfo = PlayingProgressInfo()

    /**
     * Holds the controller weakly so queued messages do not keep it alive. Any message, whatever
     * its what value, triggers a listener update.
     */
    private class MainHandler(looper: Looper, controller: ExcellentCourseMediaController) : Handler(looper)  {
        internal var reference: WeakReference<ExcellentCourseMediaController>? = null

        init {
            reference = WeakReference(controller)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val controller = reference?.get()
            controller?.invokeOnPlayingProgressListener()

        }
    }


    private val TAG = "NewGroupMediaController"

    /**
     * Runs the refresh chain on the looper of the thread that created the view. Only SHOW_PROGRESS
     * messages are acted on.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SHOW_PROGRESS -> showProgress()
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    internal val SHOW_PROGRESS = 11

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_controller_media, this)
        initListener()
        mainTimer = Timer()
        progressTimer = ProgressTimerTask(this)
        // The first run is immediate, then one run every 300 ms on the timer thread. The task only
        // posts a message, so the listener is called on the main looper.
        mainTimer?.schedule(progressTimer, 0, 300)
        setSmallClassStyle()
    }

    private fun setSmallClassStyle(){
        val roomModel = RoomModel.getInstance()
        // Only rooms that are not big class get the green 9dp thumb, the extra 26dp top margin and
        // the small-class progress drawable.
        if (!roomModel.roomMode.isBigClass()){
            var layoutParams = seekBar.layoutParams
            (layoutParams as? RelativeLayout.LayoutParams)?.topMargin = ScreenDisplayUtil.dip2px(context, 26F)
            seekBar.setThumb(ContextCompat.getDrawable(context,R.drawable.newlive_shape_green_oval_9dp))
            seekBar.setThumbOffset(0)
            seekBar.progressDrawable  = ContextCompat.getDrawable(context,R.drawable.newlive_small_class_layer_media_progress)
        }
    }

    /**
     * Showing and hiding are no-ops, and isShowing always reports false, so the controller stays
     * visible as laid out.
     */
    override fun show() {}

    override fun show(timeout: Int) {}

    override fun hide() {}

    override fun onClick(v: View?) {

    }

    override fun setAnchorView(view: View?) {}

    /**
     * A player that is not a PolyvVideoView leaves mVideoView null. That turns both the refresh
     * chain and listener updates into no-ops.
     */
    override fun setMediaPlayer(player: IPolyvVideoView?) {
        mVideoView = player as? PolyvVideoView
    }

    override fun isShowing(): Boolean = false

    private fun initListener() {
        ivPlay.setOnClickListener(this)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    // 不是用户拖动seekbar直接跳过
                    return
                }

                if (mVideoView != null) {
                    mDraggingStatus = true
                    // Maps bar units to milliseconds, multiplying as Long first so large durations
                    // do not overflow Int. For example, duration 600000, progress 250 and max 1000
                    // give 150000. Only the label previews this; no seek happens until release.
                    val newPosition = mVideoView!!.duration.toLong() * progress / seekBar.max
                    val newPositionInt = newPosition.toInt()
                    Log.d(TAG, "fromUser = $fromUser progress = $progress newPosition = $newPositionInt")
                    parseProgressText("${PolyvTimeUtils.generateTime(newPositionInt.toLong())}"
                            , "/${PolyvTimeUtils.generateTime(mVideoView!!.duration.toLong())}")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.d(TAG, "onStopTrackingTouch")
                if (mVideoView != null && seekBar != null) {
                    var seekToPosition = (mVideoView!!.duration.toLong() * seekBar.progress / seekBar.max).toInt()
                    Log.d(TAG, "progress=" + seekBar.progress + ", maxProgress=" + seekBar.max
                            + ", format=" + PolyvTimeUtils.generateTime(seekToPosition.toLong())
                            + ", seekToPosition=" + seekToPosition + ", duration=" + mVideoView?.duration)

                    // When the video is not completed, both the view and the playback timer seek.
                    // When it is completed, the view seeks and restarts playback, but the playback
                    // timer is not moved.
                    if (!mVideoView!!.isCompletedState) {
                        Log.w(TAG, "!isCompletedState--seek")
                        mVideoView?.seekTo(seekToPosition)
                        IGslPlaybackManager.getPlaybackTimer()?.seek(seekToPosition.toLong())
                    } else if (mVideoView?.isCompletedState!! && seekToPosition / seekBar.max * seekBar.max <= mVideoView!!.duration / seekBar.max * seekBar.max) {
                        Log.w(TAG, "seek")
                        mVideoView?.seekTo(seekToPosition)
                        mVideoView?.start()
                    }
                    // Reports the new position at once instead of waiting for the next 300 ms
                    // tick. The call is skipped if the position is unchanged.
                    invokeOnPlayingProgressListener()

                    mDraggingStatus = false
                }
            }
        })
    }


    /**
     * Starts the refresh chain. Each call adds another message, so calling twice runs two
     * interleaved chains.
     */
    fun initTimer() {
        handler.sendEmptyMessage(SHOW_PROGRESS)
    }

    /**
     * The chain reschedules itself only inside the null check, so it ends at the first tick after
     * mVideoView becomes null.
     */
    internal fun showProgress() {
        if (mVideoView != null) {
            NGLog.d("mVideoView?.currentPosition = ${mVideoView?.currentPosition}  totalTime = ${mVideoView?.duration!!}")
            var currentPosition = mVideoView?.currentPosition!!
            val totalTime = mVideoView?.duration!!

            // Unless completion came from an error, a completed video or a position past the end
            // shows as the full duration, so the bar reaches its end.
            if (!mVideoView?.isExceptionCompleted!! && (mVideoView!!.isCompletedState || currentPosition > totalTime)) {
                currentPosition = totalTime
            }

            val percent = if (mVideoView != null) mVideoView!!.bufferPercentage else 0
            if (!mDraggingStatus) {
                val positionTime = PolyvTimeUtils.generateTime(currentPosition.toLong())
                val totalTimeStr = PolyvTimeUtils.generateTime(totalTime.toLong())
                parseProgressText(positionTime, "/$totalTimeStr")

                val pos: Long
                if (totalTime > 0) {
                    // Scales the position into bar units as Long: 150000 of 600000 with max 1000
                    // gives 250.
                    pos = 1L * seekBar.max * currentPosition / totalTime
                    seekBar.progress = pos.toInt()
                } else {
                    seekBar.progress = 0
                }
            }
            ivPlay.isSelected = mVideoView != null && !mVideoView!!.isPlaying
            // Converts the buffer percent to bar units: 40 percent with max 1000 gives 400.
            val realPercent = seekBar.max * percent / 100
            seekBar.secondaryProgress = realPercent

            val msgShowProgress = handler.obtainMessage(SHOW_PROGRESS)
            handler.sendMessageDelayed(msgShowProgress, 100)
        }
    }

    /**
     * Both parts get the same white color span. The caller passes the total already prefixed with
     * "/".
     */
    private fun parseProgressText(progress: String, total: String) {
        mBuilder.clear()
        mBuilder.append(Tools.getTextColorSpan(progress, Color.parseColor("#FFFFFF")))
                .append(Tools.getTextColorSpan(total, Color.parseColor("#FFFFFF")))
        tvProgress.setText(mBuilder)
    }

    /**
     * Cancelling the timer stops new ticks. Clearing both handlers drops ticks and refreshes that
     * are already queued.
     */
    override fun destroy() {
        mainTimer?.cancel()
        mainTimer = null
        progressTimer = null
        onPlayingProgressListener = null
        handler?.let {
            it.removeCallbacksAndMessages(null)
        }
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun setOnPlayingProgressListener(onPlayingProgressListener: Proseminar.OnPlayingProgressListener) {
        this.onPlayingProgressListener = onPlayingProgressListener
    }

    /**
     * Suppresses duplicates by position. A paused video therefore stops producing callbacks until
     * its position changes.
     */
    private fun invokeOnPlayingProgressListener() {
        val progressInfo = getCurrProgressInfo()
        if (lastProgressPosition == progressInfo.position) {
            return
        }
        lastProgressPosition = progressInfo.position

        val onPlayingProgressListener = this.onPlayingProgressListener
        onPlayingProgressListener?.onPlayingProgress(progressInfo.progress, progressInfo)
    }

    private fun getCurrProgressInfo() : PlayingProgressInfo{
        val videoView = this.mVideoView ?: return progressInfo

        val position = videoView!!.currentPosition.toLong()
        val duration = videoView!!.duration.toLong()
        // Integer percent played: 150000 of 600000 gives 25. A zero or negative duration reports
        // 100.
        val progress = if (duration > 0) (100 * position / duration).toInt() else 100
        progressInfo.progress = progress
        progressInfo.position = position
        progressInfo.duration = duration
        progressInfo.positionFormat = timeFormat(position)
        progressInfo.durationFormat = timeFormat(duration)
        return progressInfo
    }


    /**
     * Runs on the timer thread and does no view work. It only hands off to mainHandler, and it
     * holds the controller weakly.
     */
    inner class ProgressTimerTask(controller: ExcellentCourseMediaController) : TimerTask() {
        private var reference: WeakReference<ExcellentCourseMediaController>? = null

        init {
            reference = WeakReference(controller)
        }

        override fun run() {
            val controller = reference?.get()
            controller?.mainHandler?.sendEmptyMessage(WHAT_PROGRESS)
        }

    }

    /**
     * Values that are not positive, or that reach a full day or more, give 00:00. Under an hour
     * the hour field is a literal 00: 125000 ms gives 00:02:05, while 3725000 ms gives 1:02:05.
     */
    private fun timeFormat(timeMillis: Long): String {
        if (timeMillis <= 0 || timeMillis >= 24 * 60 * 60 * 1000) {
            return "00:00"
        }
        val totalSeconds = timeMillis / 1000
        val seconds = (totalSeconds % 60).toInt()
        val minutes = (totalSeconds / 60 % 60).toInt()
        val hours = (totalSeconds / 3600).toInt()
        val stringBuilder = StringBuilder()
        val mFormatter = Formatter(stringBuilder, Locale.getDefault())
        return if (hours > 0)
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        else
            mFormatter.format("00:%02d:%02d", minutes, seconds).toString()
    }

    /**
     * Detaching the view ends the refresh chain at its next tick. The listener also stops firing,
     * because the cached info keeps the same position. Unlike destroy, this leaves the timer
     * running.
     */
    fun recycler() {
        mDraggingStatus = false
        mVideoView = null
    }

}
