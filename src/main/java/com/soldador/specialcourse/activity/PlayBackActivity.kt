/*
 * Plays one recorded lesson video full screen through the player SDK's video view and a custom
 * media controller. Gesture callbacks adjust brightness, volume and seek position and toggle the
 * controller, while the error, route and mobile-data views can each restart loading. onCreate
 * reads the intent, wires every view, then after 500 ms switches to landscape and calls play(),
 * which retry, network recovery and the data-usage button also call. onResume and onPause add
 * foreground time to durationTime, and onDestroy logs playback state and, for playType 4, uploads
 * that time and posts EventBus events when the server reports a reward.
 */
package com.soldador.specialcourse.activity

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.easefun.polyvsdk.player.PolyvPlayerLightView
import com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView
import com.easefun.polyvsdk.player.PolyvPlayerProgressView
import com.easefun.polyvsdk.player.PolyvPlayerVolumeView
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.player.proseminar.ProseminarPlayErrorView
import com.easefun.polyvsdk.util.PolyvNetworkDetection
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.video.PolyvBaseMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureDoubleClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.PrePrewardBean
import com.soldador.specialcourse.bean.SpecialCourseVideoModel
import com.soldador.specialcourse.event.SpecialCourseEventType
import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment
import com.soldador.specialcourse.view.SpecialCourseDTMediaController
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus

class PlayBackActivity : BaseActivity() {
    /**
     * Source from the "vUrl" extra: play() treats a value starting with "http" as a direct path
     * and anything else as a vid, and does nothing while it is empty.
     */
    private var videourl: String = ""
    private var title: String = ""
    private var classId: String = ""//上报用
    private var lessonId: String = ""//上报用
    /**
     * Parsed from a string extra; it picks the page id and whether onDestroy uploads watch time,
     * and stays 0 when the extra is absent.
     */
    private var playType: Int? = 0//上报用
    /**
     * Target seek position in milliseconds shared by both swipe listeners; 0 means no swipe is
     * running, so the next swipe callback re-reads the current position, and -1 marks a left swipe
     * that went past the start.
     */
    private var fastForwardPos = 0
    /**
     * Result of onActivityStop in onPause, used by onResume to decide whether the video view is
     * resumed.
     */
    private var isPlay: Boolean = false
    /**
     * Set by the completion listener and cleared by play(); collectPlayDuration reports it as
     * status "ended".
     */
    private var isCompleted: Boolean = false
    /**
     * Set in onPrepared and cleared on every play().
     */
    private var isPrepared: Boolean = false
    /**
     * Sum of foreground intervals, each from onResume to the next onPause; reset at the end of
     * onDestroy.
     */
    private var durationTime: Long = 0//播放时长 单位：毫秒
    /**
     * Despite its name, this holds the timestamp taken in onResume that onPause subtracts from.
     */
    private var pauseTime: Long = 0//恢复播放时间戳 单位：毫秒
    /**
     * Last strictly positive position from the controller's progress listener; zero reports leave
     * it unchanged.
     */
    private var mPlayPosition: Long = 0//播放位置
    private var networkDetection: PolyvNetworkDetection? = null

    /**
     * Maps playType to a page id; 5, any unlisted value and a null playType all give an empty
     * string.
     */
    override fun getPageId(): String {
        return when (playType) {
            1 -> "as207"
            2 -> "as1006"
            3 -> "as4055"
            4 -> "as4054"
            5 -> ""
            6 -> "XSD_649"
            7 -> "XSD_379"
            else -> ""
        }
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Writing null under the support library's saved-fragments key before super.onCreate means
        // fragments such as the speed dialog are not restored after process recreation.
        savedInstanceState?.putParcelable("android:support:fragments", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.specialcourse_activity_play_back)
        durationTime = 0
        // Intent data must be read first because init() hands title and videourl to the media
        // controller.
        getIntentData()
        init()
        initialVodVideo()
        initPlayErrorView()
        initRouteView()
        initNetworkDetection()
        //每次启动页面，发送一个15秒后延迟的runnable
        mHandler.postDelayed(collectionRunnable, 15 * 1000L)
        // The 500 ms delay lets layout settle before the height is set to 16:9 and the controller
        // goes landscape; the isFinishing check keeps playback from starting if the user already
        // left.
        mHandler.postDelayed({
            if (isFinishing) return@postDelayed
            PolyvScreenUtils.generateHeight16_9(this)
            findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller)
                    .changeToLandscape()
            play()
        }, 500)
    }

    private fun getIntentData() {
        val intent: Intent? = intent
        intent?.run {
            videourl = getStringExtra("vUrl") ?: ""
            // A missing title falls back to a fixed default caption.
            title = getStringExtra("title") ?: "双师回放视频"
            classId = getStringExtra("classId") ?: ""
            lessonId = getStringExtra("jcId") ?: ""
            if (hasExtra("playType")) {
                // toInt() throws NumberFormatException if the extra is present but not numeric.
                playType = getStringExtra("playType")?.toInt() ?: 0
            }
        }
    }

    private fun init() {
        // The controller gets its config, title and url before the video view attaches it as its
        // media controller and takes the progress bar as its buffering indicator.
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).initConfig(findViewById(R.id.view_layout))
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).setTitle(title)
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).setVideoUrl(videourl)
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setMediaController(findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller) as PolyvBaseMediaController)
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setPlayerBufferingIndicator(findViewById<ProgressBar>(R.id.loading_progress))
    }

    /**
     * 初始化视频配置
     */
    private fun initialVodVideo() {
        // Configures the player before any source is set: load timeout 25 s and buffer timeout 15
        // s, the latter triggering onBufferTimeout below.
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOpenSRT(true)
        //设置视频播放预加载
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOpenPreload(true, 2)
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setAutoContinue(false)
        //设置手势检测
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setNeedGestureDetector(true)
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setSeekType(1)
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setLoadTimeoutSecond(true, 25)
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setBufferTimeoutSecond(true, 15)
        findViewById<PolyvVideoView>(R.id.polyv_video_view).disableScreenCAP(this, true)

        //视频初始化完成监听器
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            // A successful prepare hides any error view left from a previous failure and sets the
            // progress view's maximum to the duration, so swipe progress is scaled against the
            // real length.
            override fun onPrepared() {
                isPrepared = true
                findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).preparedView()
                findViewById<ProseminarPlayErrorView>(R.id.polyv_player_play_error_view).hide()
                findViewById<PolyvPlayerProgressView>(R.id.polyv_player_progress_view).setViewMaxValue(findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration())
            }
        })
        //视频缓冲超时监听器
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnVideoTimeoutListener(object : IPolyvOnVideoTimeoutListener {
            // Both timeout arguments are ignored; every buffer timeout shows the same toast.
            override fun onBufferTimeout(first: Int, second: Int) {
                ToastUtil.showToast("视频加载速度缓慢，请切换到低清晰度的视频或调整网络")
            }
        })
        //视频状态监听器
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnVideoStatusListener(object : IPolyvOnVideoStatusListener {
            override fun onStatus(status: Int) {
                // The SDK status code is split at 60: lower codes are shown to the user, others
                // only logged.
                if (status < 60) {
                    ToastUtil.showToast("状态错误 $status")
                } else {
                    LogUtil.d(String.format("状态正常 %d", status))
                }
            }
        })
        //视频播放异常监听器
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            override fun onVideoPlayError(errorCode: Int): Boolean {
                // The error view is given the video view so its retry and route actions act on the
                // same player.
                findViewById<ProseminarPlayErrorView>(R.id.polyv_player_play_error_view)
                        .show(errorCode, findViewById<PolyvVideoView>(R.id.polyv_video_view))
                return true//已处理异常
            }
        })
        //视频播放完成事件监听器
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            override fun onCompletion() {
                // Only flags completion; collectPlayDuration turns this into status "ended" until
                // the next play().
                isCompleted = true
            }
        })
        //滑动调整亮度
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureLeftUpListener(object : IPolyvOnGestureLeftUpListener {
            override fun callback(down: Boolean, up: Boolean) {
                //down代表手指按住屏幕，up代表手指抬起屏幕
                LogUtil.d(String.format("LeftUp %b %b brightness %d", down, up, findViewById<PolyvVideoView>(R.id.polyv_video_view).getBrightness(this@PlayBackActivity)))
                // While the controller is locked all brightness, volume and seek gestures are
                // ignored.
                if (findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) {
                    return
                }
                // Each callback raises brightness by 5, capped at 100, e.g. 97 becomes 102 and is
                // clamped to 100.
                var brightness: Int = findViewById<PolyvVideoView>(R.id.polyv_video_view).getBrightness(this@PlayBackActivity) + 5
                if (brightness > 100) {
                    brightness = 100
                }
                findViewById<PolyvVideoView>(R.id.polyv_video_view).setBrightness(this@PlayBackActivity, brightness)
                //手指抬起屏幕才显示亮度view
                findViewById<PolyvPlayerLightView>(R.id.polyv_player_light_view).setViewLightValue(brightness, up)
            }
        })
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureLeftDownListener(object : IPolyvOnGestureLeftDownListener {
            override fun callback(down: Boolean, up: Boolean) {
                LogUtil.d(String.format("LeftDown %b %b brightness %d", down, up, findViewById<PolyvVideoView>(R.id.polyv_video_view).getBrightness(this@PlayBackActivity)))
                if (findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) {
                    return
                }
                // Each callback lowers brightness by 5, floored at 0, e.g. 3 becomes -2 and is
                // clamped to 0.
                var brightness: Int = findViewById<PolyvVideoView>(R.id.polyv_video_view).getBrightness(this@PlayBackActivity) - 5
                if (brightness < 0) {
                    brightness = 0
                }
                findViewById<PolyvVideoView>(R.id.polyv_video_view).setBrightness(this@PlayBackActivity, brightness)
                findViewById<PolyvPlayerLightView>(R.id.polyv_player_light_view).setViewLightValue(brightness, up)
            }
        })
        //滑动调整音量
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureRightUpListener(object : IPolyvOnGestureRightUpListener {
            override fun callback(down: Boolean, up: Boolean) {
                LogUtil.d(String.format("RightUp %b %b volume %d", down, up, findViewById<PolyvVideoView>(R.id.polyv_video_view).volume))
                if (findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) {
                    return
                }
                // Volume moves in steps of 10 capped at 100, e.g. 95 becomes 100.
                var volume = findViewById<PolyvVideoView>(R.id.polyv_video_view).volume + 10
                if (volume > 100) {
                    volume = 100
                }
                findViewById<PolyvVideoView>(R.id.polyv_video_view).volume = volume
                findViewById<PolyvPlayerVolumeView>(R.id.polyv_player_volume_view).setViewVolumeValue(volume, up)
            }
        })
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureRightDownListener(object : IPolyvOnGestureRightDownListener {
            override fun callback(down: Boolean, up: Boolean) {
                LogUtil.d(String.format("RightDown %b %b volume %d", down, up, findViewById<PolyvVideoView>(R.id.polyv_video_view).volume))
                if (findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) {
                    return
                }
                // Volume moves down in steps of 10 floored at 0, e.g. 5 becomes 0.
                var volume = findViewById<PolyvVideoView>(R.id.polyv_video_view).volume - 10
                if (volume < 0) {
                    volume = 0
                }
                findViewById<PolyvVideoView>(R.id.polyv_video_view).volume = volume
                findViewById<PolyvPlayerVolumeView>(R.id.polyv_player_volume_view).setViewVolumeValue(volume, up)
            }
        })
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureSwipeLeftListener(object : IPolyvOnGestureSwipeLeftListener {
            override fun callback(down: Boolean, totalTs: Int, up: Boolean) {
                LogUtil.d(String.format("SwipeLeft %b %b", down, up))
                if (findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) {
                    return
                }
                findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).hideTickTips()
                // A zero target means this is the first callback of the swipe, so the current
                // position is taken as the starting point.
                if (fastForwardPos == 0) {
                    fastForwardPos = findViewById<PolyvVideoView>(R.id.polyv_video_view).getCurrentPosition()
                }
                // On finger up the target is clamped, sought to, playback restarted if the video
                // had completed, and reset to 0 to end the swipe.
                if (up) {
                    if (fastForwardPos <= 0) {
                        fastForwardPos = 0
                        //m3u8类型的播放位置至少为1
                        if (videourl.endsWith("m3u8", true)) {
                            fastForwardPos = 1
                        }
                    }
                    findViewById<PolyvVideoView>(R.id.polyv_video_view).seekTo(fastForwardPos)
                    //当播放完成时继续快退应重新播放
                    if (findViewById<PolyvVideoView>(R.id.polyv_video_view).isCompletedState) {
                        findViewById<PolyvVideoView>(R.id.polyv_video_view).start()
                    }
                    fastForwardPos = 0
                } else {
                    // totalTs is multiplied by 1000, so it is handled as seconds: from 30000 with
                    // totalTs 5 the target becomes 25000; dropping to 0 or below stores -1 so the
                    // next callback does not mistake it for "no swipe" and re-read the position.
                    fastForwardPos -= totalTs * 1000
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1
                    }
                }
                //手指抬起屏幕才显示播放进度view
                findViewById<PolyvPlayerProgressView>(R.id.polyv_player_progress_view).setViewProgressValue(fastForwardPos, findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration(), up, false)
            }
        })
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureSwipeRightListener(object : IPolyvOnGestureSwipeRightListener {
            override fun callback(down: Boolean, totalTs: Int, up: Boolean) {
                LogUtil.d(String.format("SwipeRight %b %b", down, up))
                if (findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) {
                    return
                }
                findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).hideTickTips()
                // The right swipe uses the same zero-means-idle rule as the left swipe to capture
                // the starting position.
                if (fastForwardPos == 0) {
                    fastForwardPos = findViewById<PolyvVideoView>(R.id.polyv_video_view).getCurrentPosition()
                }
                if (up) {
                    //播放位置不超过总时长
                    if (fastForwardPos > findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration()) {
                        fastForwardPos = findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration()
                    }
                    // If not completed it just seeks; if completed it seeks and restarts only when
                    // the target is before the end, so a completed video swiped to its full length
                    // stays completed.
                    if (!findViewById<PolyvVideoView>(R.id.polyv_video_view).isCompletedState) {
                        findViewById<PolyvVideoView>(R.id.polyv_video_view).seekTo(fastForwardPos)
                    } else if (findViewById<PolyvVideoView>(R.id.polyv_video_view).isCompletedState && fastForwardPos != findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration()) {
                        //当播放完成向右滑动时继续拖动播放位置应开始播放
                        findViewById<PolyvVideoView>(R.id.polyv_video_view).seekTo(fastForwardPos)
                        findViewById<PolyvVideoView>(R.id.polyv_video_view).start()
                    }
                    fastForwardPos = 0
                } else {
                    // Targets are clamped to the duration, e.g. 58000 plus 5 s gives 63000,
                    // clamped to 60000 for a 60-second video.
                    fastForwardPos += totalTs * 1000
                    if (fastForwardPos > findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration()) {
                        fastForwardPos = findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration()
                    }
                }
                //手指抬起屏幕才显示播放进度view
                findViewById<PolyvPlayerProgressView>(R.id.polyv_player_progress_view).setViewProgressValue(fastForwardPos, findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration(), up, true)
            }
        })
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureClickListener(object : IPolyvOnGestureClickListener {
            override fun callback(down: Boolean, up: Boolean) {
                //down代表手指按住屏幕，up代表手指抬起屏幕
                if (!findViewById<PolyvVideoView>(R.id.polyv_video_view).isInPlaybackState && !findViewById<PolyvVideoView>(R.id.polyv_video_view).isExceptionCompleted) {
                    return
                }
                if (findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isShowing) {
                    findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).hide()
                } else {
                    findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).show()
                }
            }
        })
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setOnGestureDoubleClickListener(object : IPolyvOnGestureDoubleClickListener {
            override fun callback() {
                // Double tap uses the same state check, then toggles play/pause unless the
                // controller is locked.
                if (!findViewById<PolyvVideoView>(R.id.polyv_video_view).isInPlaybackState && !findViewById<PolyvVideoView>(R.id.polyv_video_view).isExceptionCompleted) {
                    return
                }
                if (!findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) {
                    findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).playOrPause()
                }
            }
        })
        findViewById<TextView>(R.id.flow_play_button).setOnClickListener(flowButtonOnClickListener)
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).setOnPlayingProgressListener(object : Proseminar.OnPlayingProgressListener {
            override fun onPlayingProgress(playStatus: Int, info: PlayingProgressInfo?) {
                LogUtil.d("当前播放进度：" + info!!.position)
                // Only positive positions are kept, so a report of 0 leaves the last real position
                // in mPlayPosition.
                if (info.position > 0) {
                    mPlayPosition = info.position
                }
            }

        })
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).setOnClickBackPressedListener(object : Proseminar.OnClickBackPressedListener {
            override fun onClickBackPressed(v: View?) {
                // Finishing here leaves all reporting and player teardown to onDestroy.
                finish()
            }
        })
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).setOnClickVideoSpeedListener(object : Proseminar.OnClickVideoSpeedListener {
            override fun onClickVideoSpeed(view: View?) {
                // The isAdded check stops repeated taps from showing the same dialog twice; the
                // speed callback is set again each time it is shown.
                if (!mVideoSpeedDialogFragment.isAdded) {
                    mVideoSpeedDialogFragment.show(supportFragmentManager, "VideoSpeedDialogFragment")
                    mVideoSpeedDialogFragment.setSwitchVideoSpeedCallBack(object : VideoSpeedDialogFragment.SwitchVideoSpeedCallBack {
                        override fun switchVideoSpeed(videoSpeed: Float) {
                            // The toast appears only when the chosen speed differs from the stored
                            // one, but the speed is stored, labelled and applied either way.
                            if (videoSpeed != SpecialCourseVideoModel.videoSpeed) {
                                ToastUtil.showToast(getString(R.string.specialcourse_speed_changed, videoSpeed.toString()))
                            }
                            // The speed is kept in the shared SpecialCourseVideoModel so play()
                            // can re-apply it after any reload.
                            SpecialCourseVideoModel.videoSpeed = videoSpeed
                            findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).setSpeedText(getString(R.string.specialcourse_video_speed_d, videoSpeed.toString()))
                            findViewById<PolyvVideoView>(R.id.polyv_video_view).setSpeed(videoSpeed)
                            mVideoSpeedDialogFragment.dismissAllowingStateLoss()
                        }

                    })
                }
            }
        })
    }


    /**
     * One dialog instance is created on first use and reused for the whole activity lifetime.
     */
    val mVideoSpeedDialogFragment by lazy {
        VideoSpeedDialogFragment()
    }

    /**
     * 初始化播放相关错误提示弹窗
     */
    private fun initPlayErrorView() {
        findViewById<ProseminarPlayErrorView>(R.id.polyv_player_play_error_view).setRetryPlayListener(object : ProseminarPlayErrorView.IRetryPlayListener {
            override fun onRetry(errorCode: Int) {
                // Retry goes through play(), which releases the player and sets the source again.
                this@PlayBackActivity.play()
            }
        })
        findViewById<ProseminarPlayErrorView>(R.id.polyv_player_play_error_view).setShowRouteViewListener(object : ProseminarPlayErrorView.IShowRouteViewListener {
            override fun onShow() {
                // The error view can open the route picker for the current video view.
                findViewById<PolyvPlayerPlayRouteView>(R.id.polyv_player_play_route_view).show(findViewById<PolyvVideoView>(R.id.polyv_video_view))
            }
        })
    }

    /**
     * 初始化线路切换view
     */
    private fun initRouteView() {
        findViewById<PolyvPlayerPlayRouteView>(R.id.polyv_player_play_route_view).setChangeRouteListener(object : PolyvPlayerPlayRouteView.IChangeRouteListener {
            override fun onChange(route: Int) {
                // A chosen route hides the error view first, then asks the video view to switch to
                // that route.
                findViewById<ProseminarPlayErrorView>(R.id.polyv_player_play_error_view).hide()
                findViewById<PolyvVideoView>(R.id.polyv_video_view).changeRoute(route)
            }
        })
    }

    /**
     * 网络检测
     */
    private fun initNetworkDetection() {
        // Network changes are ignored for local playback; on mobile data without permission a
        // playing video is paused and the data prompt shown, and on Wi-Fi a visible prompt is
        // hidden and playback resumed or reloaded.
        networkDetection = PolyvNetworkDetection(this)
        networkDetection?.setOnNetworkChangedListener(object : PolyvNetworkDetection.IOnNetworkChangedListener {
            override fun onChanged(type: Int) {
                if (findViewById<PolyvVideoView>(R.id.polyv_video_view).isLocalPlay()) {
                    return
                }
                if (networkDetection?.isMobileType() == true) {
                    if (networkDetection?.isAllowMobile() == false) {
                        if (findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying()) {
                            findViewById<PolyvVideoView>(R.id.polyv_video_view).pause()
                            findViewById<RelativeLayout>(R.id.flow_play_layout).setVisibility(View.VISIBLE)
                        }
                    }
                } else if (networkDetection?.isWifiType() == true && findViewById<RelativeLayout>(R.id.flow_play_layout).getVisibility() == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.flow_play_layout).setVisibility(View.GONE)
                    if (findViewById<PolyvVideoView>(R.id.polyv_video_view).isInPlaybackState()) {
                        findViewById<PolyvVideoView>(R.id.polyv_video_view).start()
                    } else {
                        play()
                    }
                }
            }
        })
        findViewById<TextView>(R.id.flow_play_button).setOnClickListener(flowButtonOnClickListener)
        // The back icon on the data prompt finishes the activity, with the same onDestroy
        // reporting as any other exit.
        findViewById<ImageView>(R.id.ivFlowBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private var flowButtonOnClickListener: View.OnClickListener? = View.OnClickListener {
        // Recording the permission means later play() calls and network changes no longer block on
        // mobile data.
        networkDetection?.allowMobile()//允许移动网络播放
        findViewById<RelativeLayout>(R.id.flow_play_layout).setVisibility(View.GONE)
        // An already loaded video is just started; otherwise the source is loaded from scratch.
        if (findViewById<PolyvVideoView>(R.id.polyv_video_view).isInPlaybackState) {
            findViewById<PolyvVideoView>(R.id.polyv_video_view).start()
        } else {
            play()
        }
    }

    fun play() {
        // Gate order: an empty source returns silently, then mobile data without permission shows
        // the prompt and returns before the player is touched.
        if (TextUtils.isEmpty(videourl)) {
            return
        }
        if (networkDetection?.isMobileType() == true) {
            if (networkDetection?.isAllowMobile() == false) {
                findViewById<RelativeLayout>(R.id.flow_play_layout).setVisibility(View.VISIBLE)
                return
            }
        }
        // The player is released before a source is set, so play() can be called repeatedly from
        // retry, network recovery and the prompt button.
        findViewById<PolyvVideoView>(R.id.polyv_video_view).release()
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).show()
        findViewById<ProgressBar>(R.id.loading_progress).setVisibility(View.GONE)
        findViewById<PolyvPlayerProgressView>(R.id.polyv_player_progress_view).resetMaxValue()
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setPriorityMode("video")
        // The prefix check also matches "https"; any other value is passed as a vid.
        if (videourl.startsWith("http")) {
            findViewById<PolyvVideoView>(R.id.polyv_video_view).setVideoPath(videourl)
        } else {
            findViewById<PolyvVideoView>(R.id.polyv_video_view).setVid(videourl)
        }
        // The shared speed is re-applied after loading, and both flags are cleared for the new
        // run.
        findViewById<PolyvVideoView>(R.id.polyv_video_view).setSpeed(SpecialCourseVideoModel.videoSpeed)
        isCompleted = false
        isPrepared = false
    }

    override fun onPause() {
        super.onPause()
        // The stop result is saved for onResume, and the interval since onResume is added: resumed
        // at 1000, paused at 61000 adds 60000 ms.
        isPlay = findViewById<PolyvVideoView>(R.id.polyv_video_view).onActivityStop()
        durationTime += (System.currentTimeMillis() - pauseTime)
    }


    override fun onResume() {
        super.onResume()
        // The video resumes only if it was playing when the activity stopped.
        if (isPlay) {
            findViewById<PolyvVideoView>(R.id.polyv_video_view).onActivityResume()
        }
        // The controller is resumed and the timestamp reset on every resume, starting a new
        // counted interval.
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).resume()
        pauseTime = System.currentTimeMillis()
    }

    //上报观看时长，服务端返回金币发放结果
    private fun uploadPlayTime() {
        // Sends the user id, lesson id, class id and watch time in whole seconds (integer
        // division, so 59999 ms becomes "59") to the server.
        val params = HashMap<String, String>()

        params["studentId"] = STBaseConstants.userId
        params["lessonId"] = lessonId
        params["classId"] = classId
        params["seeTime"] = (durationTime / 1000).toString()

        GSRequest.startRequest("https://openapi.learning.example/xsd/studentapi/englishPreparation/insert", params, object : GSJsonCallback<PrePrewardBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, responseBean: GSHttpResponse<PrePrewardBean>) {
                // When the body's goldStauts equals 1, event 359 carrying goldCount in arg1 is
                // posted, followed by TASK_COMPLETE; any other value or an error response posts
                // nothing.
                if (responseBean.body.goldStauts == 1) {
                    val eventBean = EventBean(359)
                    eventBean.arg1 = responseBean.body.goldCount
                    EventBus.getDefault().post(eventBean)
                    EventBus.getDefault().post(EventBean(SpecialCourseEventType.TASK_COMPLETE))
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {

            }
        })
    }

    /**
     * Posted once from onCreate and not reposted, so it logs at most once per launch; the
     * isFinishing check skips it while the activity is closing.
     */
    private val collectionRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isFinishing) return
            collectPlayDuration()
        }
    }

    /**
     * 收集播放时长
     */
    private fun collectPlayDuration() {
        // Builds one JSON log entry, puts it under key "pp1" and sends it with code "311" through
        // the inherited collectPerformanceLog; any exception is swallowed.
        try {
            val map = HashMap<String, String>()

            val json = JSONObject()

            json["classId"] = classId
            json["jcId"] = lessonId

            // With a known duration, positions become seconds and a progress fraction, e.g. 45000
            // of 180000 ms gives play_duration 45, currentTime 0.25 and duration 180; before
            // preparation all three are 0, avoiding division by zero.
            if (findViewById<PolyvVideoView>(R.id.polyv_video_view) != null
                    && findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration() > 0) {
                json["play_duration"] = (findViewById<PolyvVideoView>(R.id.polyv_video_view).getCurrentPosition() / 1000)//已播放时长 s
                json["currentTime"] = (findViewById<PolyvVideoView>(R.id.polyv_video_view).getCurrentPosition().toFloat() / findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration())//播放进度
                json["duration"] = (findViewById<PolyvVideoView>(R.id.polyv_video_view).getDuration() / 1000)//视频总时长 s
            } else {
                json["play_duration"] = 0
                json["currentTime"] = 0
                json["duration"] = 0
            }



            // Status precedence is ended, then play, then pause, so a completed video reports
            // "ended" even if isPlaying is true.
            json["status"] = if (isCompleted) "ended" else {
                if (findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying()) "play"
                else "pause"//播放状态
            }
            json["playSpeed"] = findViewById<PolyvVideoView>(R.id.polyv_video_view).getSpeed()//播放倍速
            map["pp1"] = json.toJSONString()
            LogUtil.d(map.toString())
            collectPerformanceLog("311", map)//收集双师学习时长
        } catch (e: Exception) {

        }

    }

    /**
     * While the controller is locked the back key is consumed; otherwise default handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller) != null && findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).isLocked) true else super.onKeyDown(keyCode, event)
    }


    /**
     * Font scale is forced to 1.0 on every resource lookup, so text sizes ignore the system
     * font-size setting.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val configuration = res.configuration
        configuration.fontScale = 1.0f
        res.updateConfiguration(configuration, res.displayMetrics)
        return res
    }

    /**
     * 销毁播放器并上报时长，不做finish
     */
    override fun onDestroy() {
        // Order matters: the log is collected while the player can still report position, the
        // pending runnable is removed so it cannot fire later, and only then are the player and
        // controller destroyed.
        networkDetection?.destroy()

        collectPlayDuration()
        mHandler.removeCallbacks(collectionRunnable)

        super.onDestroy()

        findViewById<PolyvVideoView>(R.id.polyv_video_view).destroy()
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).destroy()
        findViewById<SpecialCourseDTMediaController>(R.id.polyv_player_media_controller).disable()


        // Upload must precede the reset below because it reads durationTime, which onPause has
        // already updated before onDestroy.
        if (playType == 4) {
            uploadPlayTime()
        }

        //数据重置
        durationTime = 0//播放时长 单位：毫秒
        pauseTime = 0//恢复播放时间戳 单位：毫秒

        // Resetting the shared speed means the next launch starts at normal speed instead of
        // inheriting this session's choice.
        SpecialCourseVideoModel.videoSpeed = 1.0f
    }
}
