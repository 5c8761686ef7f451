/*
 * Drives the playback bar for a replay made of several media segments, showing them as one
 * continuous timeline. A 300 ms loop started by initTimer reads the loaded segment's position,
 * adds the durations of earlier segments and paints the seek bar and time text. User drags and
 * seekVideo convert a timeline position back into a segment index and offset, then either seek
 * inside the loaded segment or switch the video path. Separately, a Timer posts every 100 ms to a
 * main-looper handler that reports the segment position to a listener. setMediaPlayer,
 * setTotalDuration and setMediaList must be called before these paths do anything useful.
 */
package com.soldador.newgrouplive.ui.room.videocontrol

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
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.easefun.polyvsdk.video.IPolyvVideoView
import com.easefun.polyvsdk.video.PolyvBaseMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.dalnora.builder.GSConstants
import com.dalnora.builder.LogParams
import com.dalnora.log.GSLogUtil
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Formatter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Polyv base controller whose show, hide and anchor hooks are empty, so its visibility is left to
 * the hosting layout; it keeps playback state in public fields that outside code also writes.
 */
class NewGroupMediaController :
    PolyvBaseMediaController, View.OnClickListener {
    /**
     * Reused for every refresh; parseProgressText clears it before appending.
     */
    private val mBuilder: SpannableStringBuilder =
        SpannableStringBuilder()
    private var isShowing = false
    /**
     * Length of the whole timeline across all segments, and the denominator for every
     * bar-to-position conversion. It must be nonzero before seekVideo, whose BigDecimal division
     * throws on zero.
     */
    private var mTotalDuration: Long = 0
    /**
     * Index in mMediaList of the segment currently loaded in the player.
     */
    var mMediaIndex = 0
    /**
     * Offset inside the loaded segment from the last seek. While nonzero, calcCurProgress uses it
     * in place of the player's position.
     */
    var mSeekPosition = 0
    /**
     * Handler() binds to the looper of the constructing thread and carries only the self-reposting
     * SHOW_PROGRESS refresh.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SHOW_PROGRESS -> showProgress()
            }
        }
    }
    var mIsPlayComplete = false
    /**
     * Read and cleared on the refresh loop, so one completion makes exactly one tick report
     * position 0.
     */
    @Volatile
    var isSingleVideoPlayComplete = false

    private var mVideoView: PolyvVideoView? = null
    var mOperateFromUser = false
    var mDraggingStatus = false
    /**
     * Set when calcMedia switches segments. It keeps showProgress from zeroing mSeekPosition while
     * the new path loads, and only recycler clears it.
     */
    var mIsSeekToNextVideo = false

    private var mMediaList: List<IGslPlaybackMedia>? =
        null


    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private val TAG = "NewGroupMediaController"

    //定时器,用来发送信息到主线程
    private var mainTimer: Timer? = Timer()
    private val WHAT_PROGRESS = 10
    private var onPlayingProgressListener: Proseminar.OnPlayingProgressListener? = null

    fun setOnPlayingProgressListener(onPlayingProgressListener: Proseminar.OnPlayingProgressListener) {
        this.onPlayingProgressListener = onPlayingProgressListener
    }

    //定时器任务类
    inner class ProgressTimerTask(mediaController: NewGroupMediaController) :
        TimerTask() {
        private var reference: WeakReference<NewGroupMediaController?>? =
            WeakReference(mediaController)

        override fun run() {
            val mediaController = if (reference == null) null else reference!!.get()
            if (mediaController != null) {
                mediaController.mainHandler.sendEmptyMessage(WHAT_PROGRESS)
            }
        }

    }

    internal val SHOW_PROGRESS = 11
    private val progressInfo = PlayingProgressInfo()

    /**
     * Last position passed to the listener, used to skip repeat reports.
     */
    private var lastProgressPosition: Long = 0

    private var mainHandler: MainHandler =
        MainHandler(Looper.getMainLooper(), this)

    /**
     * Example: segments of 60000 and 90000, mMediaIndex 1 and player position 15000 give a
     * timeline position of 75000. With mTotalDuration 150000 and a bar max of 1000, the bar is set
     * to 500. Once mVideoView is null, no further tick is posted and the loop ends.
     */
    internal fun showProgress() {
        if (mVideoView != null) {
            if (!mIsSeekToNextVideo) {
                mSeekPosition = 0
            }
            var position: Int
            position = if (!isSingleVideoPlayComplete) {
                calcCurProgress()
            } else {
                isSingleVideoPlayComplete = false
                0
            }
            val duration = mTotalDuration.toInt()
            // Clamps to the end on a normal completion or when the summed position overruns the
            // total.
            if (!mVideoView!!.isExceptionCompleted && (mVideoView!!.isCompletedState || position > duration)) {
                position = duration.toInt()
            }
            val percent = if (mVideoView != null) mVideoView!!.bufferPercentage else 0
            if (mDraggingStatus) {
                //拖动播放时不更新进度
            } else {
                // 更新当前进度
                val currPosition = position.toLong()
                val time = PolyvTimeUtils.generateTime(currPosition)
                val totalTime = "/" + PolyvTimeUtils.generateTime(mTotalDuration)
                parseProgressText(time, totalTime)
                // Guards against dividing by zero when no total duration has been set yet.
                if (duration > 0) {
                    // currPosition is a Long, so the product stays in Long before the division.
                    seekBar.progress = (seekBar.max * 1L * currPosition / duration).toInt()
                } else {
                    seekBar.progress = 0
                }
            }
            ivPlay.isSelected = mVideoView != null && !mVideoView!!.isPlaying
            // Buffering comes from the loaded segment only, yet it is drawn against the whole
            // timeline's bar.
            seekBar.secondaryProgress = seekBar.max * percent / 100
            handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 300)
        }
    }

    private lateinit var ivPlay: ImageView
    private lateinit var seekBar: PlaybackSeekBar
    private lateinit var tvProgress: TextView

    /**
     * The Timer starts here at construction, before any player exists. Until a player is set,
     * currProgressInfo hands back the unchanged info object.
     */
    private fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.newlive_controller_media, this)
        ivPlay = findViewById(R.id.ivPlay)
        seekBar = findViewById(R.id.seekBar)
        tvProgress = findViewById(R.id.tvProgress)
        initListener()
        //定时发送进度信息到主线程
        mainTimer?.schedule(ProgressTimerTask(this), 0, 100)
    }
    //回放项目拖动完成后保存进度时使用
    private var dragFlag: Long = 0
    /**
     * Programmatic seek to a timeline position. calcMedia acts only while mDraggingStatus is true,
     * so that flag is raised first and lowered afterwards.
     */
    fun seekVideo(position:Int){
        if (mIsPlayComplete) {
            mIsPlayComplete = false
        }
        mDraggingStatus = true
        // Truncates to two decimals, so the bar moves in 1% steps. Example: 74999 / 150000 becomes
        // 0.49, which is 490 on a bar with max 1000.
        val fraction = BigDecimal(position).divide(
            BigDecimal(mTotalDuration), 2,
            BigDecimal.ROUND_DOWN
        ).toDouble()
        val progress = fraction * seekBar.max

        NGLog.d(TAG,"position= $position, mTotalDuration = $mTotalDuration,  progress = $progress")

        seekBar.progress = progress.toInt()
        calcMedia(position.toInt())
        invokeOnPlayingProgressListener()
        mDraggingStatus = false
    }
    private fun initListener() {
        ivPlay.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Long arithmetic: total 150000, progress 500 and max 1000 give 75000.
                val newPosition = (mTotalDuration * progress / seekBar.max).toInt()
                NGLog.d(TAG, "fromUser = $fromUser progress = $progress newPosition = $newPosition")
                if (!fromUser) {
                    return
                }
                if (mVideoView != null) {
                    // Freezes showProgress's text and bar updates while the finger is down, so the
                    // loop does not pull the thumb back.
                    mDraggingStatus = true
                    val time = PolyvTimeUtils.generateTime(newPosition.toLong())
                    val duration = "/" + PolyvTimeUtils.generateTime(mTotalDuration)
                    parseProgressText(time, duration)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.d(TAG, "onStopTrackingTouch")
                if (mVideoView != null && seekBar != null) {
                    // Timeline target of the released thumb, in the same units as mTotalDuration.
                    val seekToPosition = (mTotalDuration * seekBar.getProgress() / seekBar.max).toInt()
                    Log.d(TAG, "progress="+seekBar.getProgress()+", maxProgress="+seekBar.max+", format="+PolyvTimeUtils.generateTime(seekToPosition.toLong())+", seekToPosition="+seekToPosition+", duration="+mTotalDuration);
                    if (mVideoView != null && mVideoView!!.isCompletedState) {
                        //如果当前视频播放结束，再次拖动进度时，重新打开视频
                        if (mVideoView != null && mVideoView!!.isCompletedState && ( seekToPosition / seekBar.max * seekBar.max ) <= ( mTotalDuration / seekBar.max * seekBar.max)) {
                            NGLog.d(TAG, "seek isCompletedState = true" )
                            // calcMedia reopens or seeks, and start() then resumes a player that
                            // had reached its completed state.
                            calcMedia(seekToPosition)
                            if (mVideoView != null) {
                                mVideoView!!.start()
                            }
                            //埋点拖动跳转视频的时候
                            val lp: LogParams? = GSConstants.p
                            var currpg: String? = null
                            if (lp != null) {
                                currpg = lp.currRefer
                            }
                            val instance = StatisticsParamsUtil.getInstance()
                            GSLogUtil.collectClickLog(
                                currpg,
                                "XSD_431",
                                instance.defaultStatisticsParams
                            )
                        }
                    }else {
                        NGLog.d(TAG, "seek isCompletedState = false" )
                        calcMedia(seekToPosition)
                    }
                    invokeOnPlayingProgressListener()
                    mDraggingStatus = false
                    // Events fire on the 2nd, 4th, 6th drag and so on.
                    dragFlag++
                    //回放项目拖动完成后保存进度,偶数时保存进度
                    if (dragFlag%2==0L){
                        Event.dispatchCustomEvent("action_change_message", seekToPosition.toLong())
                        if (!UtilsInitializer.isBeixiao()){
                            // Skipped when UtilsInitializer.isBeixiao() is true. The value sent is
                            // mTotalDuration multiplied by the raw bar progress.
                            Event.dispatchCustomEvent("action_caculate_course_card_status", mTotalDuration*seekBar.progress)
                        }
                    }

                }
            }
        })
    }

    override fun setMediaPlayer(player: IPolyvVideoView?) {
        // A player that is not a PolyvVideoView leaves this null, which stops the refresh loop and
        // turns play, pause and seek into no-ops.
        mVideoView = player as? PolyvVideoView
    }

    // 总时长
    fun setTotalDuration(totalDuration: Long) {
        mTotalDuration = totalDuration
    }

    fun getTotalDuration(): Int {
        // Truncated to Int for callers.
        return mTotalDuration.toInt()
    }

    // 当前播放位置
    fun getCurrentVideoPosition(): Int {
        // Derived from the bar, not the player, so its resolution is total / max. Example: 150000
        // / 1000 gives steps of 150.
        val position = mTotalDuration * seekBar.progress / seekBar.max
        Log.d(TAG, "getCurrentVideoPosition " + position.toInt())
        return position.toInt()
    }

    fun setMediaList(mediaList: List<IGslPlaybackMedia>?) {
        mMediaList = mediaList
    }

    fun setMediaIndex(mediaIndex: Int) {
        mMediaIndex = mediaIndex
    }

    fun initTimer() {
        // Each call starts one more self-reposting chain, so a second call doubles the refresh
        // rate.
        handler.sendEmptyMessage(SHOW_PROGRESS)
    }

    private fun parseProgressText(time: String, duration: String) {
        mBuilder.clear()
        // Both the elapsed and the total part are coloured white.
        mBuilder.append(Tools.getTextColorSpan(time, Color.parseColor("#FFFFFF")))
            .append(Tools.getTextColorSpan(duration, Color.parseColor("#FFFFFF")))
        tvProgress.text = mBuilder
    }

    /**
     * 计算当前进度
     */
    private fun calcCurProgress(): Int {
        // A nonzero seek offset wins over the player position. The raw segment position is handed
        // to the playback timer's correct before earlier segment durations are added.
        var curProgress = (if (mSeekPosition != 0) mSeekPosition else mVideoView?.currentPosition) ?: 0
        IGslPlaybackManager.playbackTimer?.correct(curProgress.toLong())
        mMediaList?.let {
            // Adds the durations of segments 0 through mMediaIndex-1. With an index of 0 nothing
            // is added; with an index past the list end every duration is added.
            for ((index, media) in it.withIndex()) {
                if (mMediaIndex == 0) {
                    break
                }
                curProgress += media.duration.toInt()
                if (index == mMediaIndex - 1) {
                    break
                }
            }
        }
        return curProgress
    }

    /**
     * Walks cumulative durations to find the first segment whose end is at or after the target.
     * Example: segments 60000 and 90000 with target 75000; the sum 60000 is too small, the sum
     * 150000 matches segment 1, and the offset is 75000 - 150000 + 90000 = 15000. A target of
     * exactly 60000 maps to the end of segment 0. A target beyond the sum changes nothing.
     */
    private fun calcMedia(seekToPosition: Int) {
        if (!mDraggingStatus) {
            return
        }
        var duration = 0
        mMediaList?.withIndex()?.forEach {
            val index = it.index
            duration += it.value.duration.toInt()
            if (seekToPosition <= duration) {
                // 不跨视频
                if (mMediaIndex == index) {
                    NGLog.d("不跨视频 progress=$mSeekPosition")
                    mSeekPosition = seekToPosition - duration + it.value.duration.toInt()
                    mVideoView?.seekTo(mSeekPosition)
                    IGslPlaybackManager.playbackTimer?.start()
                    IGslPlaybackManager.playbackTimer?.seek(mSeekPosition.toLong())
                } else {
                    // 跨视频
                    mIsSeekToNextVideo = true
                    mMediaIndex = index
                    mVideoView?.release()
                    mVideoView?.setVideoPath(it.value.playUrl)
                    IGslPlaybackManager.playbackTimer?.setMainMedia(it.value)
                    mSeekPosition = seekToPosition - duration + it.value.duration.toInt()
                    IGslPlaybackManager.playbackTimer?.seek(mSeekPosition.toLong())
                    NGLog.d("跨视频 progress=$mSeekPosition  iGslPlaybackMedia.startTime = ${it.value.startTime}")
                }
                // Cleared so a later call cannot act again without a new drag or seekVideo.
                mDraggingStatus = false
                return
            }
        }
    }

    override fun isShowing(): Boolean {
        return isShowing
    }

    override fun destroy() {
        // Stops the 100 ms listener ticks. Removing both handlers' messages ends the refresh loop
        // and drops any pending listener message.
        if (mainTimer!=null){
            mainTimer?.cancel()
        }
        mainTimer = null

        handler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun show() {}
    override fun show(timeout: Int) {}
    override fun setAnchorView(view: View?) {}
    override fun release() {}
    override fun hide() {}


    override fun onClick(view: View?) {
        if (view == ivPlay) {
            playOrPause()
        }
    }

    /**
     * playVideo and stopVideo wrap the toggle so that each one acts only when the state actually
     * has to change.
     */
    fun playVideo() {
        if (mVideoView?.isPlaying == true) {
            return
        }
        playOrPause()
    }

    fun stopVideo() {
        if (mVideoView?.isPlaying != true) {
            return
        }
        playOrPause()
    }

    private fun playOrPause() {
        // Without segments, the button does nothing.
        if (mMediaList.isNullOrEmpty()) {
            return
        }
        if (mVideoView != null && mVideoView!!.isPlaying) {
            //正在播放，暂停
            if (mVideoView != null) {
                mVideoView!!.pause()
            }
            IGslPlaybackManager.playbackTimer?.suspend()
            ivPlay.isSelected = true
            mOperateFromUser = true
        } else {
            // After a full replay ends, playing restarts from the first segment with its URL and
            // the timer's main media reset.
            if (mIsPlayComplete && mMediaList != null) {
                mIsPlayComplete = false
                mMediaIndex = 0
                mVideoView?.release()
                mVideoView?.setVideoPath(mMediaList!![mMediaIndex].playUrl)
                IGslPlaybackManager.playbackTimer?.setMainMedia(mMediaList!![mMediaIndex])
            }
            if (mVideoView != null) {
                mVideoView!!.start()
            }
            //播放结束或暂停 ，点击播放
            IGslPlaybackManager.playbackTimer?.start()
            ivPlay.isSelected = false
            mOperateFromUser = true
        }
    }

    /**
     * Reports the loaded segment's position, not the timeline position, and only when it differs
     * from the last report.
     */
    private fun invokeOnPlayingProgressListener() {
        val progressInfo =
            currProgressInfo
        if (lastProgressPosition == progressInfo.position) {
            return
        }
        lastProgressPosition = progressInfo.position
        if (onPlayingProgressListener != null) {
            onPlayingProgressListener!!.onPlayingProgress(progressInfo.progress, progressInfo)
        }
    }

    var errorRetryPosition: Long = 0

    /**
     * Fills and returns the same PlayingProgressInfo instance every time, so listeners receive one
     * shared, mutable object.
     */
    private val currProgressInfo: PlayingProgressInfo
        private get() {
            if (mVideoView == null) {
                return progressInfo
            }
            val position =
                if (mVideoView != null) mVideoView!!.currentPosition.toLong() else 0
            val duration: Long =
                if (mVideoView != null) mVideoView!!.duration.toLong() else 0
            val offset = 3000L
            // 与上次记录位置相差不超过3秒时更新记录
            if (position - errorRetryPosition <= offset && position - errorRetryPosition >= -offset) {
                errorRetryPosition = position
            }
            // Reports 100 when the player's duration is unknown or zero.
            val progress = if (duration > 0) (100 * position / duration).toInt() else 100
            progressInfo.progress = progress
            progressInfo.position = position
            progressInfo.duration = duration
            progressInfo.positionFormat = timeFormat(position)
            progressInfo.durationFormat = timeFormat(duration)
            return progressInfo
        }

    private fun timeFormat(time: Long): String {
        // Values at or below zero, or of a day or more, show as 00:00. Example: 3725000 gives
        // 1:02:05 and 125000 gives 00:02:05.
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return "00:00"
        }
        val totalSeconds = time / 1000
        val seconds = (totalSeconds % 60).toInt()
        val minutes = (totalSeconds / 60 % 60).toInt()
        val hours = (totalSeconds / 3600).toInt()
        val stringBuilder = StringBuilder()
        val mFormatter = Formatter(stringBuilder, Locale.getDefault())
        return if (hours > 0) mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
            .toString() else mFormatter.format("00:%02d:%02d", minutes, seconds).toString()
    }

    /**
     * Ignores the message code and reports progress on every message it receives.
     */
    private class MainHandler(looper: Looper, mediaController: NewGroupMediaController) :
        Handler(looper) {
        internal var reference: WeakReference<NewGroupMediaController>? = WeakReference(mediaController)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            reference?.get()?.invokeOnPlayingProgressListener()
        }

    }

    /**
     * Resets playback state for reuse but keeps the Timer, the handlers and the listener. Nulling
     * mVideoView ends the refresh loop on its next tick.
     */
    fun recycler() {
        mTotalDuration = 0
        mMediaIndex = 0
        mSeekPosition = 0
        errorRetryPosition = 0
        mOperateFromUser = false
        mDraggingStatus = false
        mIsPlayComplete = false
        mIsSeekToNextVideo = false
        mMediaList = null
        mVideoView =null
        dragFlag = 0

    }

}
