/*
 * Plays a recorded lesson in a Polyv video view, with gesture control of brightness, volume and
 * seeking, and reports what was watched. onCreate loads the SDK keys, reads the intent extras and
 * wires up the player, error view, route view and network detection. After 500 ms it switches to
 * landscape and calls play(). play() is also the re-entry point for retry, for the mobile-data
 * button and for a return to Wi-Fi. The swipe listeners share fastForwardPos as the pending seek
 * target of one gesture, and onPause/onResume add foreground time to durationTime. onDestroy logs
 * a final playback snapshot and, only when playType is 4, uploads the watched seconds.
 */
package com.soldador.specialcourse.activity

import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.GetSdkKeyCallback
import com.renvitix.keys.SDKKeys
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.player.proseminar.ProseminarPlayErrorView
import com.easefun.polyvsdk.util.PolyvNetworkDetection
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.PrePrewardBean
import com.soldador.specialcourse.bean.SpecialCourseVideoModel
import com.soldador.specialcourse.event.SpecialCourseEventType
import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment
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
import kotlinx.android.synthetic.main.specialcourse_activity_play_back.*
import org.greenrobot.eventbus.EventBus

class ItvPlayBackActivity : BaseActivity() {

    /**
     * Either a value starting with "http", which play() passes to setVideoPath, or anything else,
     * which it treats as a vid. When empty, play() returns at once and nothing loads.
     */
    private var videourl: String = ""
    private var title: String = ""
    private var classId: String = ""
    private var lessonId: String = ""

    /**
     * Parsed from the string extra "playType" and 0 when that extra is absent. It picks the page
     * id, and only the value 4 makes onDestroy upload watch time. Text that is not a number makes
     * parseInt throw during onCreate.
     */
    private var playType: Int? = 0

    /**
     * Set by the prepared listener and cleared by play() each time a new source is loaded.
     */
    private var isPrepared: Boolean = false
    /**
     * Holds what onActivityStop returned in onPause; onResume calls onActivityResume only when
     * this is true.
     */
    private var isPlay: Boolean = false

    /**
     * Pending seek target in milliseconds while a horizontal swipe is in progress. A value of 0
     * means no swipe is active, so the next swipe event seeds it from currentPosition. Every
     * gesture end resets it to 0.
     */
    private var fastForwardPos: Int = 0
    /**
     * Set by the completion listener and cleared by play(); while true, collectPlayDuration
     * reports the status "ended" instead of "play" or "pause".
     */
    private var isCompleted: Boolean = false

    /**
     * Accumulated foreground milliseconds. Each onPause adds the time elapsed since the timestamp
     * stored by the latest onResume. uploadPlayTime sends it as whole seconds.
     */
    private var durationTime: Long = 0
    /**
     * Despite its name, this holds the System.currentTimeMillis() value taken in onResume, not in
     * onPause.
     */
    private var pauseTime: Long = 0
    private var networkDetection: PolyvNetworkDetection? = null
    /**
     * Assigned in initialVodVideo, which runs before initNetworkDetection, so both registrations
     * on flow_play_button attach the same non-null listener.
     */
    private var flowButtonOnClickListener: View.OnClickListener? = null
    /**
     * 最近一次回调的播放进度
     */
    private var mPlayPosition: Long = 0


    /**
     * One lazily created dialog instance is reused for every tap; the isAdded check below keeps it
     * from being shown twice.
     */
    internal val mVideoSpeedDialogFragment: VideoSpeedDialogFragment by lazy { VideoSpeedDialogFragment() }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    /**
     * Maps playType to a fixed page id. Any value without a branch, including the default 0 and
     * the empty branch for 5, returns "". For example, the extra "4" gives "as4054".
     */
    override fun getPageId(): String {
        var pageId = ""
        when (playType) {
            1 -> {
                pageId = "as207"
            }
            2 -> {
                pageId = "as1006"
            }
            3 -> {
                pageId = "as4055"
            }
            4 -> {
                pageId = "as4054"
            }
            6 -> {
                pageId = "XSD_649"
            }
            5 -> {

            }
            7 -> {
                pageId = "XSD_379"
            }
        }
        return pageId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drops the support library's saved fragment state before super.onCreate reads the bundle,
        // so fragments such as the speed dialog are not restored after recreation.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null)
        }
        super.onCreate(savedInstanceState)

        // The keys arrive through a callback, and only onSuccess is handled. If getInstance
        // returns null, no credentials or viewer id are set. The viewer id is the fixed prefix
        // followed by STBaseConstants.userId.
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(key: JSONObject?) {
                val polyvSDKClient = PolyvSDKClient.getInstance()
                if (polyvSDKClient != null) {
                    polyvSDKClient.settingsWithUserid(key?.getString("polyvUserid"), key?.getString("polyvSecretkey"), key?.getString("polyvReadtoken"), key?.getString("polyvWritetoken"))
                    polyvSDKClient.setViewerId("TSM#C_AI#" + STBaseConstants.userId)
                }
            }
        })

        setContentView(R.layout.specialcourse_activity_play_back)


        // Watch time starts from zero for each new activity; onPause adds to it from here.
        durationTime = 0

        // The intent extras must be read before init(), because the controller's title and video
        // URL come from them.
        getIntentData()

        // 初始化界面
        init()

        // 初始化视频
        initialVodVideo()

        initPlayErrorView()

        initRouteView()

        initNetworkDetection()

        // Posts collectionRunnable once, 15 seconds after creation. It does not repost itself, and
        // onDestroy removes it if it is still pending.
        mHandler.postDelayed(collectionRunnable, 15000)

        // The 500 ms delay lets the layout settle before the 16:9 height is computed and the
        // controller switches to landscape. The isFinishing guard skips playback if the activity
        // closed within that delay.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                //是否已经销毁
                if (isFinishing) {
                    return
                }
                PolyvScreenUtils.generateHeight16_9(this@ItvPlayBackActivity)
                polyv_player_media_controller.changeToLandscape()
                play()
            }
        }, 500)
    }


    private fun getIntentData() {
        val intent = intent
        if (intent != null) {
            videourl = intent.getStringExtra("vUrl") ?: ""
            // Falls back to a fixed default title when the extra is missing.
            title = intent.getStringExtra("title") ?: "双师回放视频"
            //增加回放统计
            classId = intent.getStringExtra("classId") ?: ""
            lessonId = intent.getStringExtra("jcId") ?: ""
            var playTypeStr:String?=null
            if(intent.hasExtra("playType")){
                playTypeStr = intent.getStringExtra("playType")
            }
            // The extra is read as a String, so it is parsed here; an integer extra would make
            // getStringExtra return null, and the value would become 0.
            playType = if(playTypeStr !=null) Integer.parseInt(playTypeStr) else 0
        }
    }

    private fun init() {
        // The controller needs its container layout before the video view is attached to it below.
        polyv_player_media_controller.initConfig(view_layout)
        // 设置跑马灯
        polyv_player_media_controller.setTitle(title)
        polyv_player_media_controller.setVideoUrl(videourl)
        polyv_video_view.setMediaController(polyv_player_media_controller)
        polyv_video_view.setPlayerBufferingIndicator(loading_progress)
    }

    private fun initialVodVideo() {
        polyv_video_view.setOpenSRT(true)
        polyv_video_view.setOpenPreload(true, 2)
        polyv_video_view.setAutoContinue(false)
        polyv_video_view.setNeedGestureDetector(true)
        polyv_video_view.setSeekType(1)
        // Loading stalls longer than 25 s and buffering stalls longer than 15 s trigger the
        // timeout listener, which shows the slow-loading toast.
        polyv_video_view.setLoadTimeoutSecond(true, 25)
        polyv_video_view.setBufferTimeoutSecond(true, 15)
        polyv_video_view.disableScreenCAP(this, true)

        (polyv_video_view as PolyvVideoViewListenerEvent).setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            override fun onPrepared() {
                isPrepared = true
                polyv_player_media_controller.preparedView()
                polyv_player_play_error_view.hide()
                polyv_player_progress_view.setViewMaxValue(polyv_video_view.duration)
            }
        })
        polyv_video_view.setOnVideoTimeoutListener { type, timeoutType ->
            //视频播放加载速度太慢
            ToastUtil.showToast("视频加载速度缓慢，请切换到低清晰度的视频或调整网络")
        }
        // Status codes below 60 are shown to the user as a toast with the raw code; other codes
        // are only logged.
        polyv_video_view.setOnVideoStatusListener { status ->
            if (status < 60) {
                //异常出错时
                ToastUtil.showToast("状态错误 $status")
            } else {
                LogUtil.d(String.format("状态正常 %d", status))
            }
        }
        // The video view is handed to the error view so that its switch-route option can act on
        // this player.
        polyv_video_view.setOnVideoPlayErrorListener { errorType ->
            //视频播放异常时，选择显示切换线路操作
            polyv_player_play_error_view.show(errorType, polyv_video_view)
            true
        }

        (polyv_video_view as PolyvVideoViewListenerEvent).setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            override fun onCompletion() {
                isCompleted = true
            }
        })

        // All four brightness and volume gestures do nothing while the controller is locked.
        // Brightness moves in steps of 5 and is clamped to 0..100; for example, 98 + 5 gives 100.
        polyv_video_view.setOnGestureLeftUpListener { moveType, end ->
            LogUtil.d(String.format("LeftUp %b %b brightness %d", moveType, end, polyv_video_view.getBrightness(this)))
            if (polyv_player_media_controller.isLocked()) {
                return@setOnGestureLeftUpListener
            }
            var brightness = polyv_video_view.getBrightness(this) + 5
            if (brightness > 100) {
                brightness = 100
            }
            polyv_video_view.setBrightness(this, brightness)
            polyv_player_light_view.setViewLightValue(brightness, end)
        }

        polyv_video_view.setOnGestureLeftDownListener { moveType, end ->
            LogUtil.d(String.format("LeftDown %b %b brightness %d", moveType, end, polyv_video_view.getBrightness(this)))
            if (polyv_player_media_controller.isLocked()) {
                return@setOnGestureLeftDownListener
            }
            var brightness = polyv_video_view.getBrightness(this) - 5
            if (brightness < 0) {
                brightness = 0
            }
            polyv_video_view.setBrightness(this, brightness)
            polyv_player_light_view.setViewLightValue(brightness, end)
        }

        polyv_video_view.setOnGestureRightUpListener { moveType, end ->
            LogUtil.d(String.format("RightUp %b %b volume %d", moveType, end, polyv_video_view.volume))
            if (polyv_player_media_controller.isLocked()) {
                return@setOnGestureRightUpListener
            }
            // Volume moves in steps of 10 and is clamped to 0..100; for example, 95 + 10 = 105,
            // which becomes 100.
            var volume = polyv_video_view.volume + 10
            if (volume > 100) {
                volume = 100
            }
            polyv_video_view.setVolume(volume)
            polyv_player_volume_view.setViewVolumeValue(volume, end)
        }

        polyv_video_view.setOnGestureRightDownListener { moveType, end ->
            LogUtil.d(String.format("RightDown %b %b volume %d", moveType, end, polyv_video_view.volume))
            if (polyv_player_media_controller.isLocked()) {
                return@setOnGestureRightDownListener
            }
            var volume = polyv_video_view.volume - 10
            if (volume < 0) {
                volume = 0
            }
            polyv_video_view.setVolume(volume)
            polyv_player_volume_view.setViewVolumeValue(volume, end)
        }

        // Each event moves the target back by times × 1000 ms. For example, from 8000 with times =
        // 3 the target becomes 5000. A target at or below 0 is held at -1 until the gesture ends.
        // At the end it becomes 0, or 1 when videourl ends with "m3u8" in any case. Then the
        // player seeks there, and starts again if playback had completed.
        polyv_video_view.setOnGestureSwipeLeftListener { moveType, times, end ->
            LogUtil.d(String.format("SwipeLeft %b %b", moveType, end))
            if (polyv_player_media_controller.isLocked()) {
                return@setOnGestureSwipeLeftListener
            }
            polyv_player_media_controller.hideTickTips()
            if (fastForwardPos == 0) {
                fastForwardPos = polyv_video_view.currentPosition
            }
            if (end) {
                if (fastForwardPos <= 0) {// seek失败时，不能seek到0，否则会导致一直获取不到当前进度，从而回调不了进度变化的事件
                    fastForwardPos = 0
                    if (videourl.endsWith("m3u8", true)) {// seek失败时，不能seek到0，否则会导致一直获取不到当前进度，从而回调不了进度变化的事件
                        fastForwardPos = 1
                    }
                }
                polyv_video_view.seekTo(fastForwardPos)
                if (polyv_video_view.isCompletedState) {// 如果视频播放完毕时，想通过滑动手势改变进度，需要手动调用到开始播放的函数
                    polyv_video_view.start()
                }
                fastForwardPos = 0
            } else {
                fastForwardPos -= times * 1000
                if (fastForwardPos <= 0) {// seek失败时，不能seek到0，否则会导致一直获取不到当前进度，从而回调不了进度变化的事件
                    fastForwardPos = -1
                }
            }
            // The last argument tells the progress view the direction of the swipe: false here for
            // backward, true in the right-swipe handler.
            polyv_player_progress_view.setViewProgressValue(fastForwardPos, polyv_video_view.duration, end, false)
        }
        // Each event moves the target forward by times × 1000 ms, capped at the duration. For
        // example, with duration 60000, position 58000 and times = 5, the target is 63000, which
        // becomes 60000.
        polyv_video_view.setOnGestureSwipeRightListener { moveType, times, end ->
            LogUtil.d(String.format("SwipeRight %b %b", moveType, end))
            if (polyv_player_media_controller.isLocked()) {
                return@setOnGestureSwipeRightListener
            }
            polyv_player_media_controller.hideTickTips()
            if (fastForwardPos == 0) {
                fastForwardPos = polyv_video_view.currentPosition
            }
            if (end) {
                if (fastForwardPos > polyv_video_view.duration) {
                    fastForwardPos = polyv_video_view.duration
                }
                // After completion, a seek to exactly the end is skipped, because it would only
                // complete again; any other target seeks and restarts playback.
                if (!polyv_video_view.isCompletedState) {
                    polyv_video_view.seekTo(fastForwardPos)
                } else if (polyv_video_view.isCompletedState && fastForwardPos != polyv_video_view.duration) {// 如果视频播放完毕时，想通过滑动手势改变进度，需要手动调用到开始播放的函数
                    polyv_video_view.seekTo(fastForwardPos)
                    polyv_video_view.start()
                }
                fastForwardPos = 0
            } else {
                fastForwardPos += times * 1000
                if (fastForwardPos > polyv_video_view.duration) {
                    fastForwardPos = polyv_video_view.duration
                }
            }
            polyv_player_progress_view.setViewProgressValue(fastForwardPos, polyv_video_view.duration, end, true)
        }
        // Taps toggle the controller only when the player is in a playback state or ended with an
        // exception, so taps during initial loading are ignored.
        polyv_video_view.setOnGestureClickListener { moveType, end ->
            if (!polyv_video_view.isInPlaybackState && !polyv_video_view.isExceptionCompleted) {
                return@setOnGestureClickListener
            }
            if (polyv_player_media_controller.isShowing) {
                polyv_player_media_controller.hide()
            } else {
                polyv_player_media_controller.show()
            }
        }

        // Double-tap toggles play/pause under the same state check, and not while the controller
        // is locked.
        polyv_video_view.setOnGestureDoubleClickListener {
            if (!polyv_video_view.isInPlaybackState && !polyv_video_view.isExceptionCompleted) {
                return@setOnGestureDoubleClickListener
            }
            if (!polyv_player_media_controller.isLocked()) {
                polyv_player_media_controller.playOrPause()
            }
        }

        // Tapping the mobile-data prompt allows mobile playback for this detector and hides the
        // prompt. It resumes a source that is already loaded, or loads it again through play().
        flowButtonOnClickListener = View.OnClickListener {
            networkDetection?.allowMobile()
            flow_play_layout.visibility = View.GONE
            if (polyv_video_view.isInPlaybackState) {
                polyv_video_view.start()
            } else {
                play()
            }
        }
        flow_play_button.setOnClickListener(flowButtonOnClickListener)

        polyv_player_media_controller.setOnPlayingProgressListener(object : Proseminar.OnPlayingProgressListener {
            override fun onPlayingProgress(curSeatIndex: Int, currentTime: PlayingProgressInfo) {
                LogUtil.d("当前播放进度：" + currentTime.position)

                // Zero positions are skipped, so mPlayPosition keeps the last non-zero progress
                // reported by the controller.
                if (currentTime.position > 0) {
                    mPlayPosition = currentTime.position
                }

            }
        })
        polyv_player_media_controller.setOnClickBackPressedListener(object : Proseminar.OnClickBackPressedListener {
            override fun onClickBackPressed(view: View?) {
                finish()
            }
        })
        polyv_player_media_controller.setOnClickVideoSpeedListener(object : Proseminar.OnClickVideoSpeedListener {
            override fun onClickVideoSpeed(view: View?) {

                if (!mVideoSpeedDialogFragment.isAdded) {
                    mVideoSpeedDialogFragment.show(supportFragmentManager,
                            "VideoSpeedDialogFragment")

                    // The callback is registered right after show(). The chosen speed is stored in
                    // the shared SpecialCourseVideoModel.videoSpeed, which play() reapplies to
                    // each new source and onDestroy resets to 1. The toast appears only when the
                    // speed actually changes.
                    mVideoSpeedDialogFragment.setSwitchVideoSpeedCallBack(object : VideoSpeedDialogFragment.SwitchVideoSpeedCallBack {
                        override fun switchVideoSpeed(speed: Float) {
                            if (speed != SpecialCourseVideoModel.videoSpeed) {
                                ToastUtil.showToast(getString(R.string.specialcourse_speed_changed, speed.toString()))
                            }
                            SpecialCourseVideoModel.videoSpeed = speed
                            polyv_player_media_controller.setSpeedText(getString(R.string.specialcourse_video_speed_d, speed.toString()))
                            polyv_video_view.setSpeed(speed)
                            mVideoSpeedDialogFragment.dismissAllowingStateLoss()
                        }
                    })
                }
            }
        })

    }

    private fun initPlayErrorView() {
        // A retry reloads from scratch through play(), so it is subject to the same empty-URL and
        // mobile-data checks.
        polyv_player_play_error_view.setRetryPlayListener(object : ProseminarPlayErrorView.IRetryPlayListener {
            override fun onRetry(consumeTime: Int) {
                play()
            }
        })
        polyv_player_play_error_view.setShowRouteViewListener(object : ProseminarPlayErrorView.IShowRouteViewListener {
            override fun onShow() {
                polyv_player_play_route_view.show(polyv_video_view)
            }
        })
    }

    private fun initRouteView() {
        // The error view is hidden first, so it does not stay over the player while the new route
        // loads.
        polyv_player_play_route_view.setChangeRouteListener(object : PolyvPlayerPlayRouteView.IChangeRouteListener {
            override fun onChange(route: Int) {
                polyv_player_play_error_view.hide()
                polyv_video_view.changeRoute(route)
            }
        })
    }

    /**
     * Local playback ignores network changes. On mobile data without permission, the player pauses
     * and shows the prompt, but only if it was playing. On Wi-Fi, only while the prompt is
     * visible, the prompt is hidden and playback resumes or reloads.
     */
    private fun initNetworkDetection() {
        networkDetection = PolyvNetworkDetection(this)
        if (networkDetection != null) {
            networkDetection!!.setOnNetworkChangedListener(object : PolyvNetworkDetection.IOnNetworkChangedListener {
                override fun onChanged(networkType: Int) {
                    if (polyv_video_view.isLocalPlay) {
                        return
                    }
                    if (networkDetection?.isMobileType == true) {
                        if (networkDetection?.isAllowMobile == false) {
                            if (polyv_video_view.isPlaying) {
                                polyv_video_view.pause()
                                flow_play_layout.visibility = View.VISIBLE
                            }
                        }
                    } else if (networkDetection?.isWifiType == true && flow_play_layout.visibility == View.VISIBLE) {
                        flow_play_layout.visibility = View.GONE
                        if (polyv_video_view.isInPlaybackState) {
                            polyv_video_view.start()
                        } else {
                            play()
                        }
                    }
                }
            })
        }

        flow_play_button.setOnClickListener(flowButtonOnClickListener)
        // The back button on the mobile-data prompt closes the activity.
        ivFlowBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Both preconditions must pass before anything is torn down. The current source is released
     * before the new one is set, the progress maximum is reset until the next onPrepared, and the
     * stored speed is reapplied. isCompleted and isPrepared are cleared last.
     */
    fun play() {
        if (TextUtils.isEmpty(videourl)) {
            return
        }
        if (networkDetection != null && networkDetection!!.isMobileType && !networkDetection!!.isAllowMobile) {
            flow_play_layout.visibility = View.VISIBLE
            return
        }

        polyv_video_view.release()
        polyv_player_media_controller.show()
        loading_progress.visibility = View.GONE
        polyv_player_progress_view.resetMaxValue()
        polyv_video_view.setPriorityMode("video")
        if (videourl.startsWith("http")) {
            polyv_video_view.setVideoPath(videourl)
        } else {
            polyv_video_view.setVidWithViewerId(videourl, STBaseConstants.userId)
        }
        polyv_video_view.speed = SpecialCourseVideoModel.videoSpeed
        isCompleted = false
        isPrepared = false
    }


    /**
     * For example, a resume at t = 1000 ms and a pause at t = 31500 ms add 30500 ms to
     * durationTime.
     */
    override fun onPause() {
        super.onPause()
        isPlay = polyv_video_view.onActivityStop()
        durationTime += System.currentTimeMillis() - pauseTime
    }

    override fun onResume() {
        super.onResume()
        if (isPlay) {
            polyv_video_view.onActivityResume()
        }
        polyv_player_media_controller.resume()
        // This resume timestamp is the starting point of the interval that the next onPause adds.
        pauseTime = System.currentTimeMillis()
    }

    /**
     * Sends the student, lesson and class ids with the watch time in whole seconds; integer
     * division turns 30500 ms into "30". When goldStauts is 1, it posts an EventBean with
     * goldCount in arg1, followed by a TASK_COMPLETE event, on the default EventBus. Errors are
     * ignored.
     */
    private fun uploadPlayTime() {
        val params: MutableMap<String, String> = HashMap()
        params["studentId"] = STBaseConstants.userId
        params["lessonId"] = lessonId
        params["classId"] = classId
        params["seeTime"] = (durationTime / 1000).toString()
        GSRequest.startRequest("https://openapi.school.example/xsd/studentapi/englishPreparation/insert", params, object : GSJsonCallback<PrePrewardBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, httpResponse: GSHttpResponse<PrePrewardBean?>) {
                val prePrewardBean = httpResponse.body
                if (prePrewardBean!!.goldStauts == 1) {
                    val bean = EventBean(359)
                    bean.arg1 = prePrewardBean.goldCount
                    EventBus.getDefault().post(bean)
                    EventBus.getDefault().post(EventBean(SpecialCourseEventType.TASK_COMPLETE))
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {}
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the controller is locked, the back key is consumed, so it neither closes the
        // activity nor reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && polyv_player_media_controller != null && polyv_player_media_controller.isLocked()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    private val collectionRunnable: Runnable = object : Runnable {
        override fun run() {
            //是否已经销毁
            if (isFinishing) {
                return
            }
            collectPlayDuration()
        }
    }

    /**
     * Builds one JSON snapshot: the position and duration in seconds, and currentTime as the
     * fraction played. For example, 45000 of 180000 ms gives play_duration 45, currentTime 0.25
     * and duration 180. The status is "play" or "pause", and completion overrides it with "ended".
     * Any exception is swallowed, so a failure here cannot break onDestroy.
     */
    private fun collectPlayDuration() {
        try {
            val performanceLogInfo = HashMap<String, String>()
            val playInfo = JSONObject()
            playInfo["classId"] = classId
            playInfo["jcId"] = lessonId
            if (polyv_video_view != null && polyv_video_view.duration > 0) {
                playInfo["play_duration"] = polyv_video_view.currentPosition / 1000
                playInfo["currentTime"] = polyv_video_view.currentPosition.toFloat() / polyv_video_view.duration
                playInfo["duration"] = polyv_video_view.duration / 1000
            } else {
                playInfo["play_duration"] = 0
                playInfo["currentTime"] = 0
                playInfo["duration"] = 0
            }
            var playerState = if (polyv_video_view.isPlaying) {
                "play"
            } else {
                "pause"
            }
            if (isCompleted) {
                playerState = "ended"
            }
            playInfo["status"] = playerState
            playInfo["playSpeed"] = polyv_video_view.speed
            // The JSON text is stored under the key "pp1" and logged with the code "311" through
            // the base activity.
            performanceLogInfo["pp1"] = playInfo.toJSONString()
            LogUtil.d(performanceLogInfo.toString())
            collectPerformanceLog("311", performanceLogInfo)
        } catch (e: Exception) {
        }
    }

    /**
     * Every resource lookup resets fontScale to 1.0, so the system font-size setting does not
     * scale this screen's text.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration
        config.fontScale = 1.0f //1 设置正常字体大小的倍数
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    /**
     * The final collectPlayDuration call reads the player's position and state, so it must come
     * before polyv_video_view.destroy(). The speed is reset to 1 so the next player starts at
     * normal speed.
     */
    override fun onDestroy() {
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(key: JSONObject?) {
                val polyvSDKClient = PolyvSDKClient.getInstance()
                if (polyvSDKClient != null) {
                    polyvSDKClient.setConfig(key?.getString("polyvConfig"))
                }
            }
        })

        if (networkDetection != null) {
            networkDetection!!.destroy()
        }
        collectPlayDuration()
        mHandler.removeCallbacks(collectionRunnable)
        super.onDestroy()
        polyv_video_view.destroy()
        polyv_player_media_controller.destroy()
        polyv_player_media_controller.disable()

        // Only playType 4 uploads watch time. The counters are cleared after the upload request is
        // built, because the request has already read durationTime by then.
        if (playType != null && playType == 4) {
            uploadPlayTime()
        }
        durationTime = 0
        pauseTime = 0
        SpecialCourseVideoModel.videoSpeed = 1f
    }
}
