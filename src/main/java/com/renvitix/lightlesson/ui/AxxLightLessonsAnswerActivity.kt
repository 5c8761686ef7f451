/*
 * Plays a lesson video with timed interactive questions: it reads the class and lesson ids from
 * the intent, fetches the video info from the server, draws one question tick per question on the
 * seek bar and starts playback, resuming from the last watched position. As playback progresses, a
 * position that matches a question tick shows a hidden answer fragment over the video and pauses
 * it, and hiding the fragment resumes playback. Drawing the ticks needs both the question list and
 * the player duration, so two flags let whichever callback arrives second do the drawing. On exit
 * and on completion the watch progress is posted back, and on completion the same fragment may
 * show a result page. Swipe gestures change brightness, volume and seek position unless the
 * controller is locked or the fragment is shown.
 */
package com.renvitix.lightlesson.ui

import android.Manifest
import android.graphics.Color
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.alibaba.fastjson.JSON
import com.renvitix.lightlesson.LightLessonsApi
import com.renvitix.lightlesson.R
import com.renvitix.lightlesson.entity.LightLessonQuestionResult
import com.renvitix.lightlesson.entity.LightLessonsEnterEntity
import com.renvitix.lightlesson.entity.VideoInfoData
import com.renvitix.lightlesson.entity.VideoInfoQlistBean
import com.renvitix.lightlesson.ui.inter.InteractionJsCallBack
import com.renvitix.lightlesson.ui.view.LightLessonsPlayErrorView
import com.renvitix.lightlesson.util.chivox.ChivoxManager
import com.easefun.polyvsdk.PolyvBitRate
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.player.proseminar.TickSeekBar
import com.easefun.polyvsdk.player.proseminar.TickUtil
import com.easefun.polyvsdk.util.PolyvNetworkDetection
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureDoubleClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.callerex.gaosil.util.LogTrack
import com.callerex.gaosil.util.logtrack.logE
import com.callerex.gaosil.util.logtrack.logV
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.FileUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.player.IPlayerView
import com.brararel.player.OnPlayerStatusListener
import com.brararel.player.NavPlayer
import com.lzy.okgo.model.Response

import java.util.ArrayList

import kotlinx.android.synthetic.main.lightlessons_activity_answer.*

import org.json.JSONArray
import org.json.JSONObject

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Also serves as the status listener for mNavPlayer, which is recreated with a name such as
 * lightlessons_normal_click and started once prepared, and as the InteractionJsCallBack the answer
 * fragment uses to show or hide itself, ask for the recording permission and mark questions as
 * answered.
 */
class AxxLightLessonsAnswerActivity : BaseActivity() , OnPlayerStatusListener , InteractionJsCallBack {

    private lateinit var networkDetection: PolyvNetworkDetection
    private var videourl: String = ""
    /**
     * Starts at 1 rather than 0, so onPrepared treats any value at or below 1 as "no progress yet"
     * and seeks to learnPosition instead; the progress listener only overwrites it with nonzero
     * positions.
     */
    private var mCurrentPosition: Long = 1
    /**
     * Last watched position from the server's lastTimeWatchDuration; 0 means there is no history
     * to resume from.
     */
    private var learnPosition: Long = 0
    /**
     * Rebuilt by renderTickData with one entry per question; entries are matched to questions by
     * keyTime equal to interactiveTime, not by list index.
     */
    private val tickDataList = ArrayList<TickSeekBar.TickData>()
    /**
     * Holds the ids read in getDataIntent; every server request in this class reads them from
     * here.
     */
    private val enterEntity = LightLessonsEnterEntity()
    private var mVideoInfoData: VideoInfoData? = null

    //是否完成观看
    private var isCompleted = false
    /**
     * Target position built up during a swipe seek; 0 means no swipe is in progress, so the next
     * swipe event seeds it from the current position, and it is set back to 0 when a swipe ends.
     */
    private var fastForwardPos: Int = 0
    /**
     * Set by onPrepared when the duration is known but the question list has not arrived yet, so
     * renderTickData draws the ticks itself.
     */
    private var flagVideoPlayerInit = false
    /**
     * Set by renderTickData when the ticks are built before the player is prepared, so onPrepared
     * draws them once the duration is known.
     */
    private var flagGetQList = false
    /**
     * Read by onPrepared, which closes the screen if preparation finishes while the activity is
     * paused.
     */
    private var isActivityPause = false
    private var mVideoDuration: Int = 0 //视频总时长
    //是否准备就绪
    private var isPrepared: Boolean = false
    //H5页面是否显示
    private var isShowH5 = false
    private var isVideoPlaying = false
    /**
     * Last code passed to the play error listener or set on early completion; onPrepared clears it
     * after restoring the position for code 20001.
     */
    private var mErrorReason: Int = 0
    /**
     * Request code used for the recording permission and matched in onPermissionsGranted and
     * onPermissionsDenied.
     */
    private val VOICE_PERMISSION_CODE = 124

    //创建播放器
    private val mNavPlayer: IPlayerView by lazy {
        NavPlayer()
    }

    private val TAG_NewInteractionAnswerFragment = "AxxNew_InteractionAnswerFragment"
    //新互动答题fragment
    private val mNewInteractionAnswerFragment: AxxNewInteractionAnswerFragment by lazy {
        AxxNewInteractionAnswerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is added before setContentView, so the screen stays on for the whole life of
        // the activity.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lightlessons_activity_answer)
        // Paired with ChivoxManager.onDestroy(null) in onDestroy.
        ChivoxManager.initAIEngine(null)
        // Must run before getVideoInfo, whose request body is built from the ids filled in here.
        getDataIntent()
        initVideoView()
        // Must come before any call to play(), which reads the lateinit networkDetection.
        initNetworkDetection()
        initRouteView()
        bindOnPreparedListener()
        bindOnVideoStatusListener()
        bindOnVideoTimeoutListener()
        bindOnVideoPlayErrorListener()
        bindOnCompletionListener()
        bindOnGestureLeftDownListener()
        bindOnGestureLeftUpListener()
        bindOnGestureRightDownListener()
        bindOnGestureRightUpListener()
        bindOnGestureSwipeRightListener()
        bindOnGestureSwipeLeftListener()
        bindOnGestureDoubleClickListener()
        bindOnGestureClickListener()
        initMediaController()
        bindOnPlayingProgressListener()
        bindOnSeekChangeListener()
        // The request is sent only after every listener is bound, so its success path can call
        // play() straight away.
        getVideoInfo()
        initInternalFragment()
    }

    private fun initInternalFragment() {
        // The fragment is added already hidden, so x5WebView only has to toggle show and hide;
        // commitAllowingStateLoss keeps the commit from throwing if the state has already been
        // saved.
        supportFragmentManager.beginTransaction().also {
            it.add(R.id.layoutBody, mNewInteractionAnswerFragment, TAG_NewInteractionAnswerFragment).hide(mNewInteractionAnswerFragment)
        }.commitAllowingStateLoss()
    }

    override fun initView() {
        super.initView()
        mNewInteractionAnswerFragment.setWebView(this@AxxLightLessonsAnswerActivity, this@AxxLightLessonsAnswerActivity)
    }

    private fun getDataIntent(){
        intent?.let {
            // Missing extras become empty strings rather than null, so the request maps always get
            // string values.
            enterEntity.classId = it.getStringExtra("classId")?:""
            enterEntity.lessonId = it.getStringExtra("lessonId")?:""
            enterEntity.studentId = STBaseConstants.userId
        }
        // Both flags are reset, so tick drawing waits for both the question list and the player
        // preparation.
        flagGetQList = false
        flagVideoPlayerInit = false
    }
    /**
     * 初始化播放器
     */
    private fun initVideoView() {
        // HTTP DNS is turned off only for this screen and turned back on in onDestroy.
        PolyvSDKClient.getInstance().enableHttpDns(false)
        videoView.setPlayerBufferingIndicator(loading_progress)
        videoView.setNeedGestureDetector(true)
        videoView.setSeekType(1)
        videoView.setOpenPreload(true, 60)//开启预加载
        videoView.setMaxCacheDuration(20)
        videoView.setLoadTimeoutSecond(true, 25) //开启加载超时检测
        videoView.setBufferTimeoutSecond(true, 25)//开始卡顿时间checker
        proMediaController.setMediaPlayer(videoView)
        proMediaController.initConfig(mRootView as ViewGroup)
        proMediaController.changeToLandscape()
        videoView.changeBitRate(PolyvBitRate.liuChang.num) //默认为流畅
        videoView.setMediaController(proMediaController)

    }

    /**
     * 初始化网络监测类
     */
    private fun initNetworkDetection() {
        networkDetection = PolyvNetworkDetection(this)
        networkDetection.setOnNetworkChangedListener(object :
            PolyvNetworkDetection.IOnNetworkChangedListener {
            // On a switch to mobile data without permission, only a playing video is paused and
            // the flow overlay is shown; on a switch to Wi-Fi, action is taken only while that
            // overlay is visible, resuming a player that is in playback state or reloading the
            // source through play() otherwise.
            override fun onChanged(networkType: Int) {
                //如果是本地视频则跳过
                if (videoView.isLocalPlay()) {
                    return
                }
                //切换至移动数据:未允许移动流量播放
                if (networkDetection.isMobileType()) {
                    if (!networkDetection.isAllowMobile()) {
                        //播放中则展示流量提示，并暂停
                        if (videoView.isPlaying()) {
                            videoView.pause()
                            flow_play_layout.visibility = View.VISIBLE
                        }
                    }
                } else if (networkDetection.isWifiType() && flow_play_layout.visibility == View.VISIBLE) { //切换至Wi-Fi数据
                    flow_play_layout.visibility = View.GONE
                    //恢复播放
                    if (videoView.isInPlaybackState) {
                        videoView.start()
                    } else {
                        play()
                    }
                }
            }
        })
        flow_play_button.setOnClickListener(flowButtonOnClickListener)
        //返回按钮 - 流量播放页面
        ivFlowBack.setOnClickListener {
            play("lightlessons_normal_click")
            finish()
        }
    }

    /**
     * Allows mobile data for the rest of the detector's life, hides the overlay, then resumes the
     * current player or reloads the source through play() if there is nothing to resume.
     */
    private val flowButtonOnClickListener = View.OnClickListener {
        networkDetection.allowMobile()
        flow_play_layout.visibility = View.GONE
        if (videoView.isInPlaybackState) {
            videoView.start()
        } else {
            play()
        }
    }

    /**
     * 初始化线路切换控件
     */
    private fun initRouteView() {
        polyv_player_play_route_view.setChangeRouteListener(object :
            PolyvPlayerPlayRouteView.IChangeRouteListener {
            // The error view is hidden before the route changes, so a retry on a new route does
            // not leave the old error shown.
            override fun onChange(routeIndex: Int) {
                errorView.hide()
                videoView.changeRoute(routeIndex)
            }

        })
    }

    /**
     * 绑定视频准备监听器
     */
    private fun bindOnPreparedListener() {
        videoView.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            // The seek target is chosen in priority order: saved history on a fresh start, then
            // the controller's error retry position, then the stored position after error 20001,
            // else mCurrentPosition. For example, learnPosition 120000 with mCurrentPosition still
            // 1 seeks to 120000, while a fresh start with no history seeks to 1.
            override fun onPrepared() {
                isPrepared = true;
                "播放器准备好".logE()
                //获取视频总时长
                mVideoDuration = videoView.duration
                proMediaController.hide()
                //绘制节点
                if (flagGetQList) {
                    // Ticks are drawn here only if renderTickData already ran; otherwise
                    // flagVideoPlayerInit tells renderTickData to draw them once the questions
                    // arrive.
                    proMediaController.setTickDataList(tickDataList, mVideoDuration, learnPosition)
                } else {
                    flagVideoPlayerInit = true
                }
                polyv_player_progress_view.setViewMaxValue(mVideoDuration)
                /**
                 * 判断历史播放记录
                 */
                if (learnPosition != 0L && mCurrentPosition <= 1L) {
                    videoView.seekTo(learnPosition)
                } else if (proMediaController.errorRetryPosition > 0L) {
                    LogTrack.d("errorRetryPosition=" + proMediaController.errorRetryPosition)
                    videoView.seekTo((proMediaController.errorRetryPosition))
                } else if (mCurrentPosition != 0L && mErrorReason == 20001) {
                    videoView.seekTo(mCurrentPosition)
                    mErrorReason = 0
                } else {
                    videoView.seekTo(mCurrentPosition)
                }
                // Playback is started first; if the activity was paused before preparation
                // completed, the screen is then closed.
                videoView.start()
                //准备就绪时已被切到后台
                if (isActivityPause) {
                    finish()
                }
            }
        })
    }

    /**
     * 绑定状态监听器
     */
    private fun bindOnVideoStatusListener() {
        videoView.setOnVideoStatusListener(IPolyvOnVideoStatusListener { status ->
            LogUtil.d("onStatus: $status")
        })
    }

    /**
     * 音视频播放超时监听
     */
    private fun bindOnVideoTimeoutListener() {
        videoView.setOnVideoTimeoutListener(IPolyvOnVideoTimeoutListener { type, times ->
            LogUtil.e("onBufferTimeout: $type, $times")
        })
    }

    /**
     * 绑定播放错误监听器
     */
    private fun bindOnVideoPlayErrorListener() {
        videoView.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            override fun onVideoPlayError(what: Int): Boolean {
                LogUtil.e("bindOnVideoPlayErrorListener: " + what + " , currentPosition: " + videoView.currentPosition)
                // The code is kept so onPrepared can tell after a retry that the player came back
                // from error 20001.
                mErrorReason = what
                errorView.show(what);
                return true
            }
        })
    }

    /**
     * 绑定播放完成监听器
     */
    private fun bindOnCompletionListener() {
        videoView.setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            // A completion more than one second short of the duration is shown as error 20003
            // instead: with a duration of 300000 and a position of 298500, 298500 < 299000 shows
            // the error, while 299200 counts as finished, posts progress 0 and requests the answer
            // results.
            override fun onCompletion() {
                LogUtil.e("视频总时长：" + mVideoDuration + "  视频播放的当前进度：" + mCurrentPosition)
                if (mCurrentPosition < (mVideoDuration - 1000)) { //误差为秒
                    mErrorReason = 20003
                    errorView.show(20003)
                    return
                }
                isCompleted = true
                "播放完成".logV()
                updateLearnProgress(0)
                requestAnswer()
            }
        })
    }

    /**
     * 向左下方向滑动
     */
    private fun bindOnGestureLeftDownListener() {
        videoView.setOnGestureLeftDownListener(object : IPolyvOnGestureLeftDownListener {
            // Each event lowers brightness by 5, clamped at 0; the log line runs before the lock
            // check, so locked gestures are still logged.
            override fun callback(toMinValue: Boolean, changeAfterMaxOrMinValue: Boolean) {
                var brightnessValue = videoView.getBrightness(this@AxxLightLessonsAnswerActivity)
                LogUtil.d(
                    String.format(
                        "LeftDown %b %b brightness %d",
                        toMinValue,
                        changeAfterMaxOrMinValue,
                        brightnessValue
                    )
                )
                if (proMediaController.isLocked) { //锁定时不触发手势
                    return
                }
                proMediaController.hide()
                brightnessValue -= 5
                if (brightnessValue < 0) {
                    brightnessValue = 0
                }
                videoView.setBrightness(this@AxxLightLessonsAnswerActivity, brightnessValue)

                polyv_player_light_view.setViewLightValue(
                    brightnessValue,
                    changeAfterMaxOrMinValue
                )
            }
        })
    }

    /**
     * 向左上方向滑动
     */
    private fun bindOnGestureLeftUpListener() {
        videoView.setOnGestureLeftUpListener(object : IPolyvOnGestureLeftUpListener {
            // Each event raises brightness by 5, clamped at 100, mirroring the left-down handler.
            override fun callback(toMaxValue: Boolean, changeAfterMaxOrMinValue: Boolean) {
                var brightnessValue = videoView.getBrightness(this@AxxLightLessonsAnswerActivity)
                LogUtil.d(
                    String.format(
                        "LeftUp %b %b brightness %d",
                        toMaxValue,
                        changeAfterMaxOrMinValue,
                        brightnessValue
                    )
                )
                if (proMediaController.isLocked) { //锁定时不触发手势
                    return
                }
                proMediaController.hide()
                brightnessValue += 5
                if (brightnessValue > 100) {
                    brightnessValue = 100
                }
                videoView.setBrightness(this@AxxLightLessonsAnswerActivity, brightnessValue)

                polyv_player_light_view.setViewLightValue(
                    brightnessValue,
                    changeAfterMaxOrMinValue
                )
            }
        })
    }

    /**
     * 向右下方向滑动
     */
    private fun bindOnGestureRightDownListener() {
        videoView.setOnGestureRightDownListener(object : IPolyvOnGestureRightDownListener {
            // Each event lowers the volume by 10, clamped at 0, and the volume view shows the new
            // value.
            override fun callback(toMinValue: Boolean, changeAfterMaxOrMinValue: Boolean) {
                LogUtil.d(
                    String.format(
                        "RightDown %b %b volume %d",
                        toMinValue,
                        changeAfterMaxOrMinValue,
                        videoView.volume
                    )
                )
                if (proMediaController.isLocked) { //锁定时不触发手势
                    return
                }
                proMediaController.hide()
                var volume: Int = videoView.volume
                volume -= 10
                if (volume < 0) {
                    volume = 0
                }
                videoView.volume = volume
                polyv_player_volume_view.setViewVolumeValue(volume, changeAfterMaxOrMinValue)
            }
        })
    }

    /**
     * 向右上方向滑动
     */
    private fun bindOnGestureRightUpListener() {
        // Each event raises the volume by 10, clamped at 100, mirroring the right-down handler.
        videoView.setOnGestureRightUpListener { toMaxValue, changeAfterMaxOrMinValue ->
            LogUtil.d(
                String.format(
                    "RightUp %b %b volume %d",
                    toMaxValue,
                    changeAfterMaxOrMinValue,
                    videoView.volume
                )
            )
            if (proMediaController.isLocked) { //锁定时不触发手势
                return@setOnGestureRightUpListener
            }
            proMediaController.hide()
            var volume: Int = videoView.volume
            volume += 10
            if (volume > 100) {
                volume = 100
            }
            videoView.volume = volume
            polyv_player_volume_view.setViewVolumeValue(volume, changeAfterMaxOrMinValue)
        }
    }

    /**
     * 向右滑动
     */
    private fun bindOnGestureSwipeRightListener() {
        // Swipe events arrive repeatedly with a step count and a final end flag. While swiping,
        // the target grows by times * 1000, capped at the duration; on the end event it is limited
        // by getSeekToPosition and applied. For example, at position 60000 with steps of 3 and 2,
        // the target goes to 63000 and then 65000 before the end event seeks.
        videoView.setOnGestureSwipeRightListener { start, times, end ->
            LogTrack.d(
                String.format(
                    "SwipeRight %b %b", start, end
                )
            )
            val currentPosition = videoView.currentPosition
            LogUtil.d("currentPosition: $currentPosition==watchMaxTime: ${proMediaController.getWatchMaxTime()}")
            if (proMediaController.isLocked) { //锁定时不触发手势
                return@setOnGestureSwipeRightListener
            }
            // Seeking is ignored until onPrepared has run for the current source and while the
            // answer fragment covers the video.
            if (!isPrepared) {
                return@setOnGestureSwipeRightListener
            }
            if (isShowH5)
                return@setOnGestureSwipeRightListener

            proMediaController.hide()
            if (end) {
                "右滑快进结束, 重置标记位".logV()
                // Tick flags are reset once the swipe ends, as in onSeekToChange, so a question
                // tick passed by the seek can be found again.
                TickUtil.resetFlag(tickDataList)
            }
            proMediaController.hideTickTips()
            // An end event with no earlier move events still seeds the target from the current
            // position here, so it seeks to where it already is.
            if (fastForwardPos == 0) {
                fastForwardPos = videoView.currentPosition
            }
            if (end) {
                if (fastForwardPos > videoView.duration) {
                    fastForwardPos = videoView.duration
                }
                //跳转最大值限制
                proMediaController?.getSeekToPosition(
                    videoView.currentPosition.toLong(),
                    fastForwardPos
                )?.let { fastForwardPos = it }
                // A completed player is also restarted after the seek, unless the target is the
                // very end, which would only complete it again.
                if (!videoView.isCompletedState) {
                    videoView.seekTo(fastForwardPos)

                } else if (videoView.isCompletedState && fastForwardPos != videoView.duration) {
                    videoView.seekTo(fastForwardPos)
                    videoView.start()
                }
                collectClickEvent("as4055_clk_fast_forwad")
                fastForwardPos = 0
            } else {
                fastForwardPos += times * 1000
                if (fastForwardPos > videoView.duration) {
                    fastForwardPos = videoView.duration
                }
            }
            polyv_player_progress_view.setViewProgressValue(
                fastForwardPos,
                videoView.duration,
                end,
                true
            )
        }
    }

    /**
     * 向左滑动
     */
    private fun bindOnGestureSwipeLeftListener() {
        // Rewind mirrors the swipe-right handler, but while swiping, a target at or below zero is
        // stored as -1, because 0 would mean "no swipe in progress" and reseed from the current
        // position. For example, at 2000 with 3 steps, 2000 - 3000 gives -1; the end event clamps
        // it to 0 and seeks there.
        videoView.setOnGestureSwipeLeftListener { start, times, end ->
            LogTrack.d(
                String.format(
                    "SwipeLeft %b %b", start, end
                )
            )
            if (proMediaController.isLocked) { //锁定时不触发手势
                return@setOnGestureSwipeLeftListener
            }
            if (!isPrepared) {
                return@setOnGestureSwipeLeftListener
            }
            if (isShowH5)
                return@setOnGestureSwipeLeftListener

            proMediaController.hide()
            if (end) {
                "左滑快退结束, 重置标记位".logV()
                TickUtil.resetFlag(tickDataList)
            }
            proMediaController.hideTickTips()
            if (fastForwardPos == 0) {
                fastForwardPos = videoView.currentPosition
            }
            if (end) {
                if (fastForwardPos < 0) {
                    fastForwardPos = 0
                }
                videoView.seekTo(fastForwardPos)
                // Rewinding from a completed state restarts playback, since the seek alone leaves
                // the player completed.
                if (videoView.isCompletedState) {
                    videoView.start()
                }
                collectClickEvent("as4055_clk_quick_retreat")
                fastForwardPos = 0
            } else {
                fastForwardPos -= times * 1000
                if (fastForwardPos <= 0) {
                    fastForwardPos = -1
                }
            }
            polyv_player_progress_view.setViewProgressValue(
                fastForwardPos,
                videoView.duration,
                end,
                false
            )
        }
    }

    /**
     * 双击
     */
    private fun bindOnGestureDoubleClickListener() {
        videoView.setOnGestureDoubleClickListener(object : IPolyvOnGestureDoubleClickListener {
            override fun callback() {
                if (isShowH5)
                    return
                if (proMediaController.isLocked) { //锁定时不触发手势
                    return
                }
                // Play or pause is toggled only when the player has a source in playback state or
                // ended through an exception completion.
                if (!videoView.isInPlaybackState && !videoView.isExceptionCompleted) {
                    return
                }
                proMediaController.playOrPause()
            }
        })
    }


    /**
     * 单击
     */
    private fun bindOnGestureClickListener() {
        // A tap on a shown controller first closes the speed panel if it is open, and otherwise
        // hides the controller; a tap on a hidden controller shows it. The two log branches only
        // record which case happened.
        videoView.setOnGestureClickListener { toStart, changeAfterMaxOrMinValue ->
            if (proMediaController.isShowing) {
                Log.e("clicked", "hide")
            } else if (!proMediaController.isShowing) {
                Log.e("clicked", "show")
            }
            if (proMediaController.isShowing
                && proMediaController.getSpeedShownState()) {
                proMediaController.hideSpeed()
            } else if (proMediaController.isShowing) {
                proMediaController.hide()
            } else {
                proMediaController.show()
            }
        }
    }

    /**
     * 初始化播放控制器和视频播放出错提示界面的事件
     */
    private fun initMediaController() {
        errorView.setRetryPlayListener(object : LightLessonsPlayErrorView.IRetryPlayListener {
            // With no URL yet, the video info request failed or returned nothing, so it is sent
            // again; otherwise the source is reloaded through play().
            override fun onRetry(errorInfo: Int) {
                if (TextUtils.isEmpty(videourl)) {
                    getVideoInfo()
                } else {
                    play()
                }
            }
        })
        errorView.hide()
        proMediaController.initConfig(view_layout)
        PolyvScreenUtils.generateHeight16_9(this)
        //开启首次打开应用时，自动开启流量播放的功能
        proMediaController.setFirstOpen(false)

        //设置ui
        proMediaController.uiPlay(true)
        proMediaController.uiReport(false)
        proMediaController.uiSpeed(true)

        proMediaController.hide()
        proMediaController.setOnClickBackPressedListener(object :
            Proseminar.OnClickBackPressedListener {
            // The controller's own back button behaves like the system back key: click sound, then
            // the exit dialog.
            override fun onClickBackPressed(v: View?) {
                play("lightlessons_normal_click")
                showFinishDialog();
            }
        })
    }

    /**
     * 绑定播放进度监听器
     */
    private fun bindOnPlayingProgressListener() {
        proMediaController.setOnPlayingProgressListener(object :
            Proseminar.OnPlayingProgressListener {
            // Runs for each progress update. A tick found for the position is mapped to a question
            // by equal interactiveTime, and if canEnterInteraction allows it, the fragment
            // receives the question and is shown over the paused video; otherwise a toast says the
            // attempt limit was reached.
            override fun onPlayingProgress(percent: Int, info: PlayingProgressInfo) {
                if (info.position != 0L) //进度不为0时记录当前位置
                    mCurrentPosition = info.position
                //打点
                val data: TickSeekBar.TickData? = TickUtil.tickData(
                    tickDataList,
                    info.position,
                    200L
                )
                //判断当前是否是互动题时间点
                data?.let {
                    // Guards against a tick whose index lies beyond the current list, which
                    // renderTickData may have rebuilt.
                    if (it.index >= tickDataList.size) {
                        return
                    }
                    var questionIndex = -1
                    //查找时间点位置
                    mVideoInfoData?.questions?.forEachIndexed { index, info ->
                        if (info.interactiveTime != null
                            && info.interactiveTime == it.keyTime
                        ) {
                            // If two questions share a time, the last one wins.
                            questionIndex = index
                        }
                    }
                    // A tick with no matching question is ignored silently.
                    if (questionIndex == -1) return
                    if (canEnterInteraction(questionIndex)) {
                        mVideoInfoData?.let {
                            mNewInteractionAnswerFragment.setQuestionData(it, questionIndex)
                        }

                        dispatchInteraction(true)

                        // Tag "1" is set by updateQuestion for answered ticks and is kept; any
                        // other tick becomes "2" once its question has been opened.
                        if (it.tag != "1") it.tag = "2"
                        proMediaController.hide()
                        polyv_player_progress_view.hide()
                    } else {
                        ToastUtil.show(
                            this@AxxLightLessonsAnswerActivity,
                            "已达测评上限，无需再进行跟读"
                        )
                    }

                }

            }
        })
    }

    /**
     * 判断是否可以进入互动
     */
    private fun canEnterInteraction(index: Int): Boolean {
        // topicType 7 allows entry while answerNum, with null counted as 0, is below 3; topicType
        // 1 is always allowed; any other type is refused. For example, type 7 with answerNum 3
        // returns false and leads to the limit toast.
        return (mVideoInfoData?.questions?.get(index)?.topicType == 7 && (mVideoInfoData?.questions?.get(index)?.answerNum?:0) < 3) || mVideoInfoData?.questions?.get(index)?.topicType == 1
    }

    /**
     * 监听快进快退方法
     */
    private fun bindOnSeekChangeListener() {
        // Every controller seek resets the tick flags in both directions; the other two callbacks
        // only show toasts when a seek is limited or refused.
        proMediaController.setOnSeekChangeListener(object : Proseminar.OnSeekChangeListener {
            override fun onSeekToChange(isFastForwad: Boolean) {
                TickUtil.resetFlag(tickDataList)
                if (isFastForwad) {
                    LogUtil.d("快进")
                } else {
                    LogUtil.d("后退")
                }
            }

            override fun onSeekToMaxWatchChange() {
                ToastUtil.showToast("只能快进到学习过的位置哦")
            }

            override fun onSeekToChangeFail() {
                ToastUtil.showToast("完成互动任务才能继续学习哦” 引导用户完成当前题目或互动")
            }

        })
    }

    override fun onBackPressed() {
        // super is never called, so the back key never closes the screen directly: it opens the
        // dialog, or does nothing while the answer fragment is shown.
        if (!isShowH5) {
            showFinishDialog()
        }
    }

    private fun showFinishDialog() {
        if (!isPrepared) {
            LogTrack.v("视频没有准备好, 用户点击退出")
        }
        // The video is paused before the dialog opens; only the confirm button resumes it, and
        // only when the fragment is hidden.
        videoView.pause()
        DialogUtil.getInstance().create(
            this,
            R.layout.lightlessons_ui_exit
        ).show(object : AbsAdapter() {

            override fun bindListener(listener: View.OnClickListener) {
                bindListener(listener, R.id.tvConfirm)
                bindListener(listener, R.id.tvCancel)
                bindText(R.id.tvConfirm,"继续播放")
                bindText(R.id.tvCancel,"坚持退出")
                bindText(R.id.tvContent,"确定要退出播放吗？")
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tvConfirm -> {
                        play("lightlessons_normal_click")
                        dialog?.dismiss()
                        if (!isShowH5) { //取消后若是没在H5页面，则继续播放
                            videoView.start()
                        }
                    }
                    R.id.tvCancel ->   {
                        //更新视频进度，再退出
                        updateLearnProgress(mCurrentPosition.toInt())
                        play("lightlessons_normal_click")
                        dialog?.dismiss()
                        finish()
                    }
                }
            }

        })
    }

    /**
     * 将打点数据渲染进播放器中
     *
     */
    private fun renderTickData(questionList: List<VideoInfoQlistBean>) {
        // The list is cleared first, so repeated calls do not duplicate ticks; a question with no
        // interactiveTime gets a tick at 0.
        tickDataList.clear()
        for (questionObj in questionList) {
            LogTrack.d("打点时间=" + questionObj.interactiveTime)
            val data =
                TickSeekBar.TickData(questionObj.interactiveTime?:0L, Color.RED, questionObj.answerFlag)
            tickDataList.add(data)
        }
        // This is the second half of the handshake with onPrepared: whichever runs last draws the
        // ticks with the known duration.
        if (flagVideoPlayerInit) {
            proMediaController.setTickDataList(tickDataList, mVideoDuration, learnPosition)
        } else {
            flagGetQList = true
        }
    }

    /**
     * 播放视频
     */
    fun play() {
        // Returns without any feedback when no URL is known; on mobile data without permission,
        // the flow overlay is shown instead of loading.
        if (TextUtils.isEmpty(videourl)) {
            return
        }
        if (networkDetection.isMobileType()) {
            if (!networkDetection.isAllowMobile()) {
                flow_play_layout.visibility = View.VISIBLE
                return
            }
        }
        // The current player is released before the new source is set, and the controller is
        // hidden 100 ms later.
        videoView.release()
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                proMediaController.hide()
            }
        }, 100)
        loading_progress.visibility = View.GONE
        polyv_player_progress_view.resetMaxValue()
        videoView.setPriorityMode("video")
        // A value starting with "http" is played as a direct path; anything else is passed as a
        // video id together with a viewer id built from the user id.
        if (videourl.startsWith("http")) {
            videoView.setVideoPath(videourl)
        } else {
            videoView.setVidWithViewerId(videourl, "TSM#C_QK#${STBaseConstants.userId}")
        }
        // Both flags are reset, so swipe gestures and the exit log wait for the next onPrepared.
        isPrepared = false;
        isCompleted = false;
    }


    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed while the controller is locked, before onBackPressed can open
        // the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && proMediaController != null
            && proMediaController.isLocked
        ) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * fontScale is forced to 1 on every call, so text sizes ignore the system font setting.
     */
    override fun getResources(): Resources { //禁止app字体大小跟随系统字体大小调节
        val resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = 1f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    override fun onDestroy() {
        // Undoes the HTTP DNS change made in initVideoView, then releases the detector, the video
        // view, the controller and the engine initialised in onCreate.
        PolyvSDKClient.getInstance().enableHttpDns(true)
        networkDetection.destroy()
        super.onDestroy()
        videoView.destroy()
        proMediaController.destroy()
        proMediaController.disable()
        ChivoxManager.onDestroy(null)
    }

    override fun onStop() {
        super.onStop()
        // The click sound player is stopped when the activity stops, and the video view is told
        // about the stop.
        if (mNavPlayer.isPlaying()){
            mNavPlayer.stop()
        }
        videoView.onActivityStop()
    }

    override fun onPause() {
        super.onPause()
        // onPrepared reads this flag to decide whether to close the screen.
        isActivityPause = true
        isVideoPlaying = videoView.isPlaying()
    }

    override fun onResume() {
        super.onResume()
        isActivityPause = false
        // While the answer fragment is shown, the video stays paused on resume instead of letting
        // the view resume it.
        if (isShowH5){
            videoView.pause()
        } else{
            videoView.onActivityResume()
        }
    }

    override fun getPageId(): String {
        return "XSD_653"
    }

    /**
     * 更新学习进度
     */
    private fun updateLearnProgress(process: Int? = 0) {
        // Nothing is sent until onPrepared has set the duration; all values go as strings, and
        // both response callbacks ignore the result.
        if (mVideoDuration == 0) return
        val json = JSONObject()
        json.put("studentId", enterEntity.studentId)
        json.put("classId", enterEntity.classId)
        json.put("lessonId", enterEntity.lessonId)
        json.put("process", process.toString())
        json.put("videoTime", mVideoDuration.toString())
        GSRequest.startRequest(
            LightLessonsApi.lightlessonsUpdateVideoProgress,
            json,
            "progress",
            object : GSJsonCallback<Any>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<Any>
                ) {
                }

                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                }
            }
        )
    }
    
    private fun getVideoInfo() {
        // On success with a body, the data is stored, the title, URL, ticks and history position
        // are set, and play() runs; a null body shows error 1, records a performance log and shows
        // the server message.
        showLoadingProgressDialog()
        val params = mapOf<String,String>(
            "studentId" to enterEntity.studentId,
            "classId" to enterEntity.classId,
            "lessonId" to enterEntity.lessonId
        )
        GSRequest.startRequest(LightLessonsApi.lightLessonsVideoInfo, params, object :
            GSJsonCallback<VideoInfoData>() {

            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                result: GSHttpResponse<VideoInfoData>
            ) {
                // Callbacks that arrive after the activity is finishing or destroyed are dropped,
                // so no view is touched.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                if (result.body == null
                ) {
                    LogTrack.d("code=$code, videourl=$videourl")
                    errorView.show(1)
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    ToastUtil.show(this@AxxLightLessonsAnswerActivity, result.message)
                    return
                }
                mVideoInfoData = result.body
                result.body?.let { data ->
                    proMediaController?.setTitle(data.lessonName)
                    videourl = data.videoUrl?:""
                    // renderTickData runs before play(), so the ticks usually exist before
                    // onPrepared and onPrepared draws them directly.
                    renderTickData(data.questions!!)
                    learnPosition = (data.lastTimeWatchDuration)?:0L
                    // The toast shows the resume position formatted by PolyvTimeUtils.
                    if (learnPosition != 0L) {
                        ToastUtil.showToast(
                            "上次观看至" + PolyvTimeUtils.generateTime(learnPosition)
                                .toString() + "，正在续播"
                        )
                    }
                    play()
                }
            }

            override fun onResponseError(
                response: Response<*>?,
                code: Int,
                message: String?
            ) {
                if (isFinishing || isDestroyed) {
                    return
                }
                // play() returns at once here because no URL was loaded; the error view's retry
                // then calls getVideoInfo again, since videourl is still empty.
                play()
                errorView.show(1)
                dismissLoadingProgressDialog()
            }

        })
    }

    /**
     * The player is recreated on each call with this activity as listener, and onPrepared starts
     * it.
     */
    private fun play(name: String) {
        mNavPlayer.setOnPlayerStatusListener(this)
        mNavPlayer.reCreate(name)
    }

    override fun onPrepared(tag: Int) {
        // A prepared clip is started unless it is already playing.
        if (!mNavPlayer.isPlaying()) mNavPlayer.play()
    }

    override fun onCompletion(tag: Int) {
    }

    /**
     * Records a click log with the class and lesson ids each time the task goes to the background.
     */
    override fun onTaskSwitchToBackground() {
        super.onTaskSwitchToBackground()
        val json = JSONObject()
        json.put("classId", enterEntity.classId)
        json.put("lessonId", enterEntity.lessonId)
        GSLogUtil.collectClickLog(
            GSConstants.p?.currRefer,
            "XSD_655",
            json.toString()
        )
    }

    /**
     * Called by the fragment through the callback and by the progress listener; showing pauses the
     * video and hiding resumes it.
     */
    override fun dispatchInteraction(isShow: Boolean) {
        x5WebView(isShow)
    }

    override fun hasPermissions(): Boolean {
        // Only the recording permission is checked, and the fragment receives the result through
        // returnPermissionResult.
        return hasPermissions(Manifest.permission.RECORD_AUDIO)
    }

    override fun requestPermissions() {
        requestPermissions(
            "请求获取录音权限",
            VOICE_PERMISSION_CODE,
            Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * Marks every tick at the question's time with tag "1", so the progress listener keeps it as
     * answered, and counts the attempt that canEnterInteraction limits. For example, answerNum 2
     * becomes 3 and the next entry to a type 7 question is refused; a null answerNum stays null.
     */
    override fun updateQuestion(questionIndex: Int) {
        mVideoInfoData?.questions?.get(questionIndex)?.let {  res ->
            tickDataList.forEachIndexed { index, tickData ->
                if (tickData.keyTime == res.interactiveTime){
                    tickData.tag = "1"
                }
            }
            res.answerNum = res.answerNum?.plus(1)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        when(requestCode){
            VOICE_PERMISSION_CODE ->{
                // The fragment is told 0 for denied; if the denial is permanent, a dialog offers
                // to open the system settings.
                mNewInteractionAnswerFragment.returnPermissionResult(0)
                if (EasyPermissions.somePermissionPermanentlyDenied(
                        this,
                        perms
                    )
                ) {
                    AppSettingsDialog.Builder(this)
                        .setTitle("权限申请")
                        .setRationale("请在手机设置里打开录音权限")
                        .setPositiveButton("去设置")
                        .setNegativeButton("取消")
                        .build().show()
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        when(requestCode){
            VOICE_PERMISSION_CODE ->{
                // The fragment is told 1 for granted, matching the 0 sent on denial.
                mNewInteractionAnswerFragment.returnPermissionResult(1)
            }
        }
    }

    /**
     * 显示隐藏 x5 浏览器页面
     * @param isShow dispatch_show :true ; dispatch_hide: false
     */
    private fun x5WebView(isShow: Boolean, isResult: Boolean = false) {
        val fragment = supportFragmentManager.findFragmentByTag(TAG_NewInteractionAnswerFragment)
        fragment?.let { iFragment ->
            supportFragmentManager.beginTransaction().also {
                // isShowH5 is set before the transaction commits, so gesture and back handlers see
                // the new state at once.
                isShowH5 = isShow
                if (isShow) {
                    // isResult chooses the study report page over the question page; both are
                    // loaded from the local "tol" HTML path.
                    it.show(iFragment)
                    (iFragment as? AxxNewInteractionAnswerFragment)?.loadUrl(
                        FileUtil.getHtmlPath(
                            "tol",
                            if (isResult) "qkStudyReport.html" else "qkInteractive.html"
                        )
                    )
                    videoView.pause()
                } else {
                    // The empty page is loaded into the hidden fragment, and the video is
                    // restarted whenever the fragment is hidden.
                    it.hide(iFragment)
                    (iFragment as? AxxNewInteractionAnswerFragment)?.loadUrl(
                        FileUtil.getHtmlPath(
                            "tol",
                            "zxEmpty.html"
                        )
                    )
                    videoView.start()
                }
            }.commitAllowingStateLoss()
        }
    }
    //请求答案
    private fun requestAnswer(){
        // An empty param array is sent; when the response has showFlag 1, its body is passed to
        // the fragment as JSON and the report page is shown, and any other value leaves the screen
        // as it is.
        showLoadingProgressDialog()
        val json = JSONObject()
        json.put("lessonId", enterEntity.lessonId)
        json.put("studentId", STBaseConstants.userId)
        json.put("classId", enterEntity.classId)
        json.put("param",JSONArray())
        GSRequest.startRequest(LightLessonsApi.lightlessonsQuestionResult,json,"QuestionResult",object : GSJsonCallback<LightLessonQuestionResult>(){
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                result: GSHttpResponse<LightLessonQuestionResult>
            ) {
                if (isFinishing || isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
                //更新题目答案
                if (result.body?.showFlag == 1){
                    mNewInteractionAnswerFragment.setQuestionResult(JSON.toJSONString(result.body))
                    x5WebView(true,true)
                }
            }

            override fun onResponseError(
                response: Response<*>?,
                code: Int,
                message: String?
            ) {
                if (isFinishing || isDestroyed){
                    return
                }
                dismissLoadingProgressDialog()
            }

        })

    }
}
