/*
 * Plays a recorded video as if it were live by comparing the playback position with a lesson time
 * reported by the server and jumping ahead when playback lags. The view owns a controller whose
 * handler loop asks the server for that time every 5 s while the player is playing. When the lag
 * reaches 5 s, the controller calls back with a target 10 s past the server time, and the view
 * seeks there. After the seek, the view holds playback paused behind a loading view until 10 s
 * have passed since alignment began, then resumes.
 */
package com.soldador.newgrouplive.ui.room.videocontrol.excellentcourse

import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.easefun.polyvsdk.video.PolyvVideoView
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnNewGroupLiveCallback
import com.soldador.newgrouplive.service.entity.LiveTimeEntity
import com.soldador.newgrouplive.ui.room.videocontrol.videoview.NewGroupBaseVideoView
import kotlin.LazyThreadSafetyMode

/**
 *  文件描述：新小组直播聊天室（伪直播播放器）
 */
class NewGroupFakeLiveVideoView(context: Context) : NewGroupBaseVideoView(context) {

    /**
     * 是否正在对齐视频与服务器直播时间？
     */
    private var mIsAlignTime = false

    /**
     * 对齐时间开始的时间戳
     */
    private var mStartAlignTime: Long = 0

    /**
     * Total wait in milliseconds, counted from the start of alignment, before playback resumes. It
     * matches the 10000 ms the controller adds to the server time, so the video should line up
     * with live time when playback resumes.
     */
    protected val seekTime = 10000

    /**
     * Target of the last alignment seek. It is only written here; -1 means no alignment has been
     * requested yet.
     */
    private var mPreSeekPosition: Long = -1;

    /**
     * Holds the delayed resume posted after an alignment seek, so release and destroy can cancel
     * it.
     */
    private val mHandler = Handler()

    /**
     * 控制器
     */
    private val mFakeLiveController: NewGroupFakeLiveController by lazy(mode = LazyThreadSafetyMode.NONE) {
        // Built on first access, which happens in init. It polls only the player found by this id.
        NewGroupFakeLiveController(findViewById<PolyvVideoView>(R.id.videoView))
    }

    init {
        mFakeLiveController.setOnAlignListener(object :
            NewGroupFakeLiveController.OnAlignListener {
            override fun onNeedAlign(preSeekPos: Long) {
                Log.d("NewGroupVideoView", "seek to $preSeekPos")
                // A target at or past the end is dropped. Because alignTime clamps to the
                // duration, a lag near the end produces no seek at all, and polling keeps running.
                if (preSeekPos >= findViewById<PolyvVideoView>(R.id.videoView).duration) {
                    return
                }
                mIsAlignTime = true
                mPreSeekPosition = preSeekPos
                mStartAlignTime = SystemClock.elapsedRealtime()
                // Polling pauses during alignment so no second seek is requested mid-seek; the
                // onPlay listener, or a seek that needs no wait, restarts it.
                mFakeLiveController.stop()
                findViewById<PolyvVideoView>(R.id.videoView).seekTo(preSeekPos)
            }
        })
        //设置视频缓冲监听
        findViewById<PolyvVideoView>(R.id.videoView).setOnInfoListener(IPolyvOnInfoListener2 { what: Int, _: Int ->
            when (what) {
                701 -> {
                    //缓冲监听回调开始
                    Log.d("NewGroupVideoView", "On Buffer Start")
                }
                702 -> {
                    //缓冲监听结束
                    Log.d("NewGroupVideoView", "On Buffer End")
                }
            }
            // Returning true marks every info event as handled, including the buffering codes
            // above.
            true
        })

        findViewById<PolyvVideoView>(R.id.videoView).setOnPlayPauseListener(object : IPolyvOnPlayPauseListener {
            override fun onPlay() {
                Log.d("NewGroupVideoView", "onPlay")
                mFakeLiveController.start()
            }

            override fun onPause() {
                Log.d("NewGroupVideoView", "onPause")
                mFakeLiveController.stop()
            }

            override fun onCompletion() {
                Log.d("NewGroupVideoView", "onCompletion")
                mFakeLiveController.stop()
            }
        })

        findViewById<PolyvVideoView>(R.id.videoView).setOnSeekCompleteListener(object : IPolyvOnSeekCompleteListener2 {

            override fun onSeekComplete() {
                // Only seeks started by onNeedAlign get the paused wait; seeks made for any other
                // reason pass through untouched.
                if (mIsAlignTime) {
                    var delayTime = SystemClock.elapsedRealtime() - mStartAlignTime
                    // Example: the seek finishes 3000 ms after alignment began, so playback pauses
                    // and resumes 7000 ms later. If the seek took 10000 ms or more, playback
                    // continues at once.
                    if (delayTime < seekTime) {
                        findViewById<PolyvVideoView>(R.id.videoView).pause()
                        Log.d("NewGroupVideoView", "pause loading: ")
                        findViewById<View>(R.id.align_time_loadView).visibility = View.VISIBLE
                        mHandler.postDelayed(Runnable {
                            Log.d("NewGroupVideoView", "pause loading end: ")
                            findViewById<PolyvVideoView>(R.id.videoView).start()
                            findViewById<View>(R.id.align_time_loadView).visibility = View.GONE
                            mIsAlignTime = false
                        }, (seekTime - delayTime))
                    } else {
                        // No wait is needed, so the flag clears and polling restarts here
                        // directly.
                        mIsAlignTime = false
                        mFakeLiveController.start()
                    }
                }
            }

        })
    }

    override fun release() {
        super.release()
        // Stops polling and drops a pending alignment wait with its loading view, so no further
        // server requests, seeks or starts happen after release; the player may take a new video.
        mFakeLiveController.stop()
        // Passing null removes every pending runnable and message on this handler, including a
        // queued resume.
        mHandler.removeCallbacksAndMessages(null)
        mIsAlignTime = false
        findViewById<View>(R.id.align_time_loadView).visibility = View.GONE
    }

    override fun destroy() {
        super.destroy()
        // Same cleanup as release, except that the loading view is left as it is.
        mFakeLiveController.stop()
        mHandler.removeCallbacksAndMessages(null)
        mIsAlignTime = false
    }

    /**
     * 伪直播控制器
     *
     * 1.每隔5秒
     * 2.如果服务器时间 - 当前播放时间时间差>=5秒，执行对齐
     * 3.对齐时seek到服务器时间+10秒的位置，并显示伪直播加载框暂停，直到对齐开始10秒后继续播放
     */
    class NewGroupFakeLiveController(private val videoView: PolyvVideoView?) {

        /**
         * 伪直播时间差对齐message
         */
        companion object {
            /**
             * The only message type. One pending copy of it keeps the polling loop alive.
             */
            const val MSG_ALIGN_TIME = 1
        }

        /**
         * 时间对齐的回调：
         */
        interface OnAlignListener {

            /**
             * 需要对齐的回调
             * @param preSeekPos 需要seek到的预存的直播播放位置
             */
            fun onNeedAlign(preSeekPos: Long)

        }

        private var mOnAlignListener: OnAlignListener? = null

        /**
         * 控制器的Handler
         */
        private val mControllerHandler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_ALIGN_TIME -> {
                        //更新一次直播实际位置和视频位置差别
                        Log.d("NewGroupVideoView", "延迟请求服务器 videoView?.isPlaying = " + videoView?.isPlaying)
                        // Requests go out only while the video plays. The loop below still
                        // reschedules, so polling resumes without help once play starts again.
                        if (videoView?.isPlaying == true) {
                            requestServerLiveTime()
                        }
                        // Reschedules on every tick, which keeps the loop running until stop
                        // removes the pending message.
                        sendEmptyMessageDelayed(MSG_ALIGN_TIME, 5000)
                    }
                    else -> {
                    }
                }
            }
        }

        public fun start() {
            Log.d("NewGroupVideoView", "requestServerLiveTimeInterval")
            // The guard stops repeated onPlay calls from creating a second, overlapping loop. The
            // first tick runs immediately.
            if (!mControllerHandler.hasMessages(MSG_ALIGN_TIME)) {
                mControllerHandler.sendEmptyMessage(MSG_ALIGN_TIME)
            }
        }

        public fun stop() {
            mControllerHandler.removeMessages(MSG_ALIGN_TIME)
        }

        /**
         * 请求服务器直播时间
         * 播放中每5秒轮询请求一次
         * 作用：
         * 1.对齐直播时间差和播视的播放位置
         */
        private fun requestServerLiveTime() {
            Log.d("NewGroupVideoView", "requestServerLiveTime")
            NewLiveService.alignLiveTime(object : OnNewGroupLiveCallback<LiveTimeEntity> {
                override fun onOK(result: LiveTimeEntity) {
                    // A missing player counts as position 0, which makes the lag as large as the
                    // server time.
                    alignTime(result.lessonStartTimeLength, videoView?.currentPosition ?: 0)
                }

                // Failures are ignored; the next tick 5 s later tries again.
                override fun onError(code: Int, msg: String?) {

                }

            })
        }

        /**
         * 播放器对齐直播时间
         * @param serverStartTimeLength 请求直播服务器直播时间
         * @param currentPos 当前视频播放位置
         */
        private fun alignTime(serverStartTimeLength: Long, currentPos: Int = 0) {
            // Example: server time 120000 and position 110000 give a lag of 10000, so the target
            // becomes 130000. A lag that is negative or under 5000 returns without change.
            var delayTime = serverStartTimeLength - currentPos
            Log.d("NewGroupVideoView", "delayTime = $delayTime")
            //服务器时间与当前播放位置相差不足5秒则不对齐
            if (delayTime < 5000) {
                return
            }
            videoView?.let {
                var seekToTime = (serverStartTimeLength + 10000)
                //不超过视频总时长
                if (seekToTime > it.duration) {
                    seekToTime = it.duration.toLong()
                }
                // Guards against a negative server time, so the seek target never drops below the
                // start of the video.
                if (seekToTime < 0) {
                    seekToTime = 0
                }
                // With no listener set, the lag is measured but nothing happens.
                mOnAlignListener?.onNeedAlign(seekToTime)
            }
        }

        /**
         * Passing null clears the listener. The view sets it once, in init.
         */
        fun setOnAlignListener(onAlignListener: OnAlignListener?) {
            mOnAlignListener = onAlignListener
        }

    }
}
