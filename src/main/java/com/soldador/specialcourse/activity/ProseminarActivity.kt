/*
 * Plays a course video and interleaves it with questions that are fetched together with the video
 * URL, previous progress and a report in one homework request. getHomework fills videourl,
 * pageStateData and the question list. renderTickData turns each question's interactiveTime into a
 * seek-bar tick, and answerList keeps one answered flag per tick in the same order. When playback
 * reaches a tick, the progress listener pauses the video and shows AnswerFragment; onGetUserAnswer
 * marks the answer and resumes playback. On a first open in actionType "0", forward seeking is
 * limited to the controller's watchMaxTime. Leaving the page goes through showFinishDialog, which
 * either submits progress through endToWatch or AnswerCase, or asks for confirmation, while a
 * Handler loop reports playback status every 15 seconds.
 */
package com.soldador.specialcourse.activity

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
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
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureDoubleClickListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.soldador.specialcourse.R
import com.soldador.specialcourse.SpecialCourseApi
import com.soldador.specialcourse.bean.GetHomeworkResp
import com.soldador.specialcourse.bean.ProseminarEnterEntity
import com.soldador.specialcourse.bean.ProseminarPageStateData
import com.soldador.specialcourse.bean.QuestionListBean
import com.soldador.specialcourse.bean.SpecialCourseVideoModel
import com.soldador.specialcourse.fragment.AnswerFragment
import com.soldador.specialcourse.fragment.OptionFragment
import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment
import com.soldador.specialcourse.view.LoadingDialog
import com.callerex.gaosil.util.LogTrack
import com.callerex.gaosil.util.logtrack.logE
import com.callerex.gaosil.util.logtrack.logV
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.specialcourse_activity_proseminar.*
import java.util.HashMap
import kotlin.math.abs

/**
 * 描述: 专题课视频播放页
 */
@GSAnnotation(pageId = "as4055")
class ProseminarActivity : BaseActivity() {

    // 视频全局参数
    private lateinit var networkDetection: PolyvNetworkDetection
    /**
     * Set by the prepared listener and cleared by play(), so it is true only once the current URL
     * has finished loading; playWhenPrepared does nothing until then.
     */
    private var isPrepared = false
    /**
     * Set on completion and cleared by play(). When true, the finish paths report the full
     * duration instead of mCurrentPosition as the last watched time.
     */
    private var isCompleted = false
    /**
     * Duration in milliseconds, read when the player is prepared. A value of 0 means nothing was
     * prepared, and showFinishDialog then closes the page without reporting.
     */
    private var mVideoDuration = 0
    /**
     * Last non-zero position from the progress listener. It is used for the 80% rule, for resuming
     * after an error, for the onResume rewind and for all progress reports.
     */
    private var mCurrentPosition = 0L
    /**
     * Error code from the last play error; onPrepared compares it with one code to decide whether
     * to seek back to mCurrentPosition, then resets it to 0.
     */
    private var mErrorReason = 0
    /**
     * Captured in onPause so onResume knows whether to resume the player or rerun the pending
     * question.
     */
    private var isVideoPlaying = false
    /**
     * Time of the last "cannot fast forward" toast; the right-swipe handler shows it again only
     * when more than 1000 ms have passed.
     */
    private var currentTime = 0L
    /**
     * Target position of a swipe in progress, in milliseconds. 0 means no swipe is active, and the
     * first swipe event then seeds it from the current position. Both swipe handlers reset it to 0
     * when the gesture ends.
     */
    private var fastForwardPos = 0
    /**
     * Lets onPlay skip the play-click event for the automatic first start and report only later
     * starts.
     */
    private var isFirstPlay = true
    /**
     * Stays 0 unless the completion or finish path sets it just before submitting progress; it is
     * not private, so other classes can read it.
     */
    var finishEnum = 0 // 1, 播放完成且题目答完, 2, 播放80%以上且题目答完

    /**
     * Created on first access and then reused for every speed selection.
     */
    internal val mVideoSpeedDialogFragment by lazy { VideoSpeedDialogFragment() }

    // 作答 数据成员
    private var questionIndex = 0
    /**
     * Empty until getHomework succeeds. While it is empty, play() and playWhenPrepared return at
     * once, and the retry button refetches homework instead of replaying.
     */
    private var videourl = ""
    /**
     * Replaced in onCreate by the saved copy when the page is recreated. Its isFirstOpen drives
     * the seek restriction and the finish rules.
     */
    private var pageStateData = ProseminarPageStateData()
    /**
     * Tag used both to add the fragment in initInternalFragment and to look it up later; the two
     * must stay equal.
     */
    private val fmAnswer = "AnswerFragment"
    private val fmOption = "OptionFragment"
    /**
     * Built only when first shown, so the dialog is not created unless a request runs.
     */
    private val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * True while the answer or option panel is shown; onBackPressed then ignores Back as long as
     * that panel is still visible.
     */
    private var ignoreBackPress = false
    /**
     * Tracks only the answer panel. onPause and onResume read it to replay the interrupted
     * question, and hiding the panel in onPause leaves it true.
     */
    private var isAnswerShowing = false

    // 打点数据
    private val tickDataList = arrayListOf<TickSeekBar.TickData>()
    /**
     * Parallel to tickDataList and to the question list: entry i is true once question i is
     * answered. renderTickData rebuilds it with every entry false.
     */
    private val answerList = arrayListOf<Boolean>()

    /**
     * A value of "1" from the server makes onPrepared show the restart toast once and then set it
     * back to "0".
     */
    private var mUseNewVersion = "0"

    /**
     * Empty default until the homework response replaces it. The question dialog indexes its
     * questionList with questionIndex.
     */
    internal var getHomeworkResp = GetHomeworkResp()

    // 入参
    private var bitrate = 0
    /**
     * Filled from the intent extras in onCreate; its fields are copied into every request body.
     */
    private val enterEntity = ProseminarEnterEntity()

    /**
     * If the homework response arrives while the page is paused, the success handler finishes the
     * activity.
     */
    private var isActivityPause = false

    /**
     * The order matters here. Intent extras must be in enterEntity before getHomework builds its
     * body, and the fragments, player and controller listeners are all set up before the
     * asynchronous response can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Dropping the saved fragment state before super.onCreate keeps the system from restoring
        // the old fragments. initInternalFragment then adds a fresh pair, so no duplicates end up
        // under the same tags.
        savedInstanceState?.putParcelable("android:support:fragments", null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.specialcourse_activity_proseminar)

        if (savedInstanceState != null) {
            // Restores isFirstOpen and the rest of the page state saved in onSaveInstanceState.
            pageStateData = savedInstanceState.getParcelable("state_key")!!
        }
        val intent = intent
        intent?.run {

            // Missing extras fall back to the strings "0" or "NULL", and those strings are sent to
            // the server unchanged.
            enterEntity.actionType = getStringExtra("actionType") ?: "0"
            enterEntity.classId = getStringExtra("classId") ?: "NULL"  //班级id
            enterEntity.lessonId = getStringExtra("lessonId") ?: "NULL"  //课程id
            enterEntity.studentId = getStringExtra("studentId") ?: "NULL"  //学生id
            enterEntity.useNewVersion = getStringExtra("useNewVersion") ?: "0"
            enterEntity.newDiyFlag = getStringExtra("newDiyFlag") ?: "0"
        }

        getHomework()
        initInternalFragment()

        // 初始化播放器
        initVideoView()
        // 初始化播放器事件监听
        initNetworkDetection()
        initRouteView()
        bindOnPreparedListener()
        bindOnVideoStatusListener()
        bindOnVideoTimeoutListener()
        bindOnVideoPlayErrorListener()
        bindOnCompletionListener()
        bindOnGestureLeftUpListener()
        bindOnGestureLeftDownListener()
        bindOnGestureRightUpListener()
        bindOnGestureRightDownListener()
        bindOnGestureSwipeLeftListener()
        bindOnGestureSwipeRightListener()
        bindOnGestureClickListener()
        bindOnGestureDoubleClickListener()
        bindOnSeekChangeListener()
        // 初始化控制器
        initMediaController()
        // 播放加载事件
        bindOnPlayingProgressListener()
        bindOnPlayPauseListener()

        // Attached after initMediaController has configured the controller.
        videoView.setMediaController(proMediaController)
        // 每15秒上报一次播放时长
        mHandler.postDelayed(collectionRunnable, 15 * 1000)
    }


    /**
     * Sends the entry parameters to the homework endpoint and, on success, configures the
     * controller, builds the ticks and starts playback. On any failure it shows error view type 1,
     * which the retry listener maps back to this method.
     */
    private fun getHomework() {

        val body = JSONObject().apply {
            put("studentId", enterEntity.studentId)
            put("classId", enterEntity.classId)
            put("lessonId", enterEntity.lessonId)
            put("actionType", enterEntity.actionType)
            put("useNewVersion", enterEntity.useNewVersion)
            put("newDiyFlag", enterEntity.newDiyFlag)
        }
        // The server receives the whole body as JSON text in a single form field named "params".
        val map = mapOf("params" to JSON.toJSONString(body))
        showLoadingDialog()
        GSRequest.startRequest(SpecialCourseApi.getHomework, map, object : GSJsonCallback<GetHomeworkResp>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<GetHomeworkResp>) {
                // The response can arrive after the page is closing, and views must not be touched
                // then.
                if (!isFinishing && !isDestroyed) {
                    dismissLoadingDialog()
                    // An empty body or a status of 0 counts as a failure even when the HTTP call
                    // succeeded.
                    if (result.body == null || result.status == 0) {
                        LogTrack.d("code=$code, videourl=$videourl")
                        videoView.setVideoURI(Uri.parse(videourl))
                        errorView.show(1, videoView)
                        return
                    }
                    getHomeworkResp = result.body
                    mUseNewVersion = getHomeworkResp.useNewVersion ?: "0"
                    // A first open means the report's finishHomework is 0. Only then are seeking
                    // restricted and the finish checks applied.
                    pageStateData.isFirstOpen = result.body.specialClassReport.finishHomework == 0
                    getAnswerFragment()?.pageStateData = pageStateData
                    // The controller's seek limit applies only to a first open in actionType "0";
                    // other modes seek freely.
                    proMediaController.setFirstOpen(pageStateData.isFirstOpen && enterEntity.actionType == "0")
                    proMediaController.uiPlay(true)
                    proMediaController.uiReport(!pageStateData.isFirstOpen)

                    //渲染打点数据
                    renderTickData(result.body.questionList)
                    videourl = result.body.videoUrl
                    proMediaController.setTitle(result.body.videoName)
                    logE(videourl)
                    "拿到视频链接 videourl=$videourl"
                    play()
                    // Finishes right after starting playback if the user left the page while the
                    // request was pending.
                    if (isActivityPause) {
                        finish()
                    }
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, result: String?) {
                LogTrack.d("code=$code, videourl=$videourl")
                if (!isFinishing && !isDestroyed) {
                    play()
                    errorView.show(1, videoView)
                    collectPageLog("as4059", pageId) // 课堂视频错误状态
                    dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Adds one tick and one false answered flag per question, in list order. Tick index i,
     * answerList[i] and questionList[i] therefore always refer to the same question; an empty list
     * leaves the seek bar with no ticks.
     */
    private fun renderTickData(questionList: List<QuestionListBean>) {
        tickDataList.clear()
        answerList.clear()
        questionList.forEach {
            LogTrack.d("打点时间=${it.interactiveTime}")
            tickDataList.add(TickSeekBar.TickData(it.interactiveTime, -0x10000, ""))
            answerList.add(false)
        }
        proMediaController.setTickDataList(tickDataList)
    }

    private fun initInternalFragment() {
        val answerFragment = AnswerFragment()
        val optionFragment = OptionFragment()
        supportFragmentManager.beginTransaction().apply {
            // Both panels live in layoutBody from the start and are only shown or hidden later, so
            // their state survives between questions.
            add(R.id.layoutBody, answerFragment, fmAnswer).hide(answerFragment)
            add(R.id.layoutBody, optionFragment, fmOption).hide(optionFragment)
            // commitAllowingStateLoss avoids the exception a normal commit throws after the state
            // has been saved.
            commitAllowingStateLoss()
        }
    }

    /**
     * Also records isAnswerShowing, which onPause and onResume use to replay an interrupted
     * question.
     */
    private fun answerFragmentVisibility(visble: Boolean) {
        ignoreBackPress = visble
        isAnswerShowing = ignoreBackPress
        switchFragmentVisibility(fmAnswer, visble)
    }

    /**
     * Unlike the answer panel, this leaves isAnswerShowing unchanged, because the option panel
     * does not hold a pending question.
     */
    internal fun optionFragmentVisibility(visble: Boolean) {
        ignoreBackPress = visble
        switchFragmentVisibility(fmOption, visble)
    }

    /**
     * Looks up the fragment by tag and commits only if it exists, so an unknown tag changes
     * nothing.
     */
    private fun switchFragmentVisibility(tag: String, isVisble: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            fragment?.run {
                if (isVisble) show(this) else hide(this)
                commitAllowingStateLoss()
            }
        }
    }

    private fun getAnswerFragment() = supportFragmentManager.findFragmentByTag(fmAnswer) as AnswerFragment?

    internal fun getOptionFragment() = supportFragmentManager.findFragmentByTag(fmOption) as OptionFragment?

    /**
     * 作答回调
     */
    fun onGetUserAnswer() {
        if (enterEntity.actionType == "0") {
            changeAnswerStatus(questionIndex)
        } else {
            answerList[questionIndex] = true
        }
        answerFragmentVisibility(false)
        getAnswerFragment()?.showBlankDialog()
        videoView.start()
    }


    /**
     * Sets the player up once, before any URL is given; play() later loads the URL into this
     * configured view.
     */
    private fun initVideoView() {
        // 设置自定义加载界面
        videoView.setPlayerBufferingIndicator(loading_progress)
        //设置字幕在播放器中显示
        videoView.setOpenSRT(true)
        //设置预加载
        videoView.setOpenPreload(true, 2)
        //暂停前后是否保持继续播放
        videoView.setAutoContinue(true)
        // 打开手势控制
        videoView.setNeedGestureDetector(true)

        videoView.setSeekType(1)

        // 设置播放器的最大缓存进度时长
        videoView.setMaxCacheDuration(20)
        //设置播放器加载视频时间超时时间
        videoView.setLoadTimeoutSecond(true, 25)
        //设置播放器缓冲时间超时时间
        videoView.setBufferTimeoutSecond(true, 25)
        //设置禁止截屏
        videoView.disableScreenCAP(this, false)
        videoView.setPriorityMode("video")
        //设置初始化清晰度
        videoView.changeBitRate(PolyvBitRate.liuChang.num)
        //设置观看认证
        PolyvSDKClient.getInstance().setViewerId("TSM#C_ZTK#${STBaseConstants.userId}")


    }


    /**
     * Wires the error view, back button, report button and speed picker. It also puts the
     * controller in its initial restricted state, which the homework response later adjusts.
     */
    private fun initMediaController() {

        // 播放错误
        errorView.setRetryPlayListener {
            // Error type 1 comes from a failed homework request, and an empty URL means none was
            // ever received. Both need a new request; any other error only reloads the known URL.
            if (it == 1 || TextUtils.isEmpty(videourl)) {
                getHomework()
                collectClickEvent("as4055_clk_reload")
            } else {
                play()
                collectClickEvent("as4059_clk_reload")
            }
        }
        errorView.setShowRouteViewListener { polyv_player_play_route_view.show(videoView) }
        errorView.hide()
        // 配置viewlayout
        proMediaController.initConfig(view_layout)
        // Computes the 16:9 height before switching the controller to landscape.
        PolyvScreenUtils.generateHeight16_9(this)
        proMediaController.changeToLandscape()
        // Until the homework response arrives, the controller stays restricted with its play and
        // report controls off.
        proMediaController.setFirstOpen(true)
        proMediaController.uiPlay(false)
        proMediaController.uiReport(false)

        // 返回
        proMediaController.setOnClickBackPressedListener { showFinishDialog(); collectClickEvent("as4055_clk_return") }
        // 作答详情
        proMediaController.setOnClickUiReportListener {
            logV("切换")
            // The option panel must be visible before the report dialog is shown inside it.
            optionFragmentVisibility(true)
            getOptionFragment()?.showReportDialog(getHomeworkResp.specialClassReport)
            collectClickEvent("as4055_clk_presentation_button")
        }
        // 倍速选择
        proMediaController.setOnClickVideoSpeedListener(VideoSpeedClickListener(this))
    }

    /**
     * Picking a line in the route view hides the error view and switches the player to that route.
     */
    private fun initRouteView() {
        // 设置线路切换
        polyv_player_play_route_view.setChangeRouteListener(object : PolyvPlayerPlayRouteView.IChangeRouteListener {
            override fun onChange(route: Int) {
                errorView.hide()
                videoView.changeRoute(route)
            }
        })
    }

    /**
     * Pauses playback and shows the mobile-data prompt when the network turns mobile without
     * permission. It hides the prompt and continues when Wi-Fi returns while the prompt is up;
     * local playback ignores all network changes.
     */
    private fun initNetworkDetection() {
        // 监听网络变化
        networkDetection = PolyvNetworkDetection(this)
        networkDetection.setOnNetworkChangedListener(object : PolyvNetworkDetection.IOnNetworkChangedListener {
            override fun onChanged(networkType: Int) {
                if (videoView.isLocalPlay) return
                if (networkDetection.isMobileType) {
                    if (!networkDetection.isAllowMobile) {
                        if (videoView.isPlaying) {
                            videoView.pause()
                            flow_play_layout.visibility = View.VISIBLE
                        }
                    }
                } else if (networkDetection.isWifiType && flow_play_layout.visibility == View.VISIBLE) {
                    flow_play_layout.visibility = View.GONE
                    // A player that still holds a playback state only needs start(); otherwise the
                    // URL must be reloaded through play().
                    if (videoView.isInPlaybackState) {
                        videoView.start()
                    } else {
                        play()
                    }
                }
            }
        })
        // 点击“继续当前播放”
        flow_play_button.setOnClickListener(flowButtonOnClickListener)
        // 点击返回
        ivFlowBack.setOnClickListener { finish() }
    }


    /**
     * Records consent to mobile data, so play() and the network listener stop blocking, and then
     * continues playback the same way the Wi-Fi case does.
     */
    private var flowButtonOnClickListener = View.OnClickListener { v ->
        networkDetection.allowMobile()
        flow_play_layout.visibility = View.GONE
        if (videoView.isInPlaybackState) {
            videoView.start()
        } else {
            play()
        }
    }


    /**
     * Reloads videourl from scratch. It returns early when there is no URL, or shows the
     * mobile-data prompt when mobile data is not allowed.
     */
    fun play() {
        if (TextUtils.isEmpty(videourl)) {
            return
        }
        if (networkDetection.isMobileType) {
            if (!networkDetection.isAllowMobile) {
                flow_play_layout.visibility = View.VISIBLE
                return
            }
        }
        // Releasing first drops the old player session before the same or a new URI is set.
        videoView.release()
        proMediaController.hide()
        loading_progress.visibility = View.GONE
        polyv_player_progress_view.resetMaxValue()
        videoView.setPriorityMode("video")
        videoView.setVideoURI(Uri.parse(videourl))
        // Applies the shared speed so a reload keeps the speed chosen in the speed dialog.
        videoView.setSpeed(SpecialCourseVideoModel.videoSpeed)
        // The flags are reset after loading starts, so the prepared and completion listeners
        // describe only this load.
        isPrepared = false
        isCompleted = false
    }

    /**
     * Runs from onPrepared. It hides any error and shows the prepared controller briefly before
     * hiding it with a delay.
     */
    private fun playWhenPrepared() {
        if (!isPrepared || TextUtils.isEmpty(videourl)) {
            return
        }
        errorView.hide()
        proMediaController.preparedView()
        proMediaController.hide(1000)
    }

    //快进回调
    private fun bindOnSeekChangeListener() {
        proMediaController.setOnSeekChangeListener(object : Proseminar.OnSeekChangeListener {
            override fun onSeekToChange(isFastForwad: Boolean) {
                // Every seek-bar jump resets the tick flags through TickUtil, as the swipe
                // handlers do when a gesture ends.
                TickUtil.resetFlag(tickDataList)
                if (isFastForwad) {
                    LogUtil.d("快进")
                    collectClickEvent("as4055_clk_fast_forwad")
                } else {
                    LogUtil.d("后退")
                    collectClickEvent("as4055_clk_quick_retreat")
                }

            }

            override fun onSeekToMaxWatchChange() {
                ToastUtil.showToast("只能快进到学习过的位置哦")
            }

            override fun onSeekToChangeFail() {
                ToastUtil.showToast("认真听课，还不能快进哦")
            }
        })
    }

    private fun bindOnPlayPauseListener() {
        videoView.setOnPlayPauseListener(object : IPolyvOnPlayPauseListener {
            override fun onCompletion() {

            }

            override fun onPlay() {
                // The first onPlay is the automatic start after loading and is not reported as a
                // user click.
                if (!isFirstPlay) {
                    collectClickEvent("as4055_clk_play")
                }
                isFirstPlay = false
            }

            override fun onPause() {
                collectClickEvent("as4055_clk_suspend")
            }

        })
    }

    /**
     * Lowers the screen brightness in steps of 5, never below 0; for example, 3 becomes 0 instead
     * of -2. A locked controller ignores the gesture.
     */
    private fun bindOnGestureLeftDownListener() {

        videoView.setOnGestureLeftDownListener(object : IPolyvOnGestureLeftDownListener {
            override fun callback(start: Boolean, end: Boolean) {
                LogUtil.d(String.format("LeftDown %b %b brightness %d", start, end, videoView.getBrightness(this@ProseminarActivity)))
                if (proMediaController.isLocked) {
                    return
                }
                proMediaController.hide()
                var brightness = videoView.getBrightness(this@ProseminarActivity) - 5
                if (brightness < 0) {
                    brightness = 0
                }

                videoView.setBrightness(this@ProseminarActivity, brightness)
                polyv_player_light_view.setViewLightValue(brightness, end)
            }
        })
    }

    /**
     * Raises the brightness in steps of 5, capped at 100; for example, 98 becomes 100.
     */
    private fun bindOnGestureLeftUpListener() {

        videoView.setOnGestureLeftUpListener(object : IPolyvOnGestureLeftUpListener {

            override fun callback(start: Boolean, end: Boolean) {
                LogUtil.d(String.format("LeftUp %b %b brightness %d", start, end, videoView.getBrightness(this@ProseminarActivity)))
                if (proMediaController.isLocked) {
                    return
                }
                proMediaController.hide()
                var brightness = videoView.getBrightness(this@ProseminarActivity) + 5
                if (brightness > 100) {
                    brightness = 100
                }
                videoView.setBrightness(this@ProseminarActivity, brightness)
                polyv_player_light_view.setViewLightValue(brightness, end)
            }
        })
    }

    /**
     * Lowers the volume in steps of 10, never below 0; for example, 4 becomes 0.
     */
    private fun bindOnGestureRightDownListener() {

        videoView.setOnGestureRightDownListener(object : IPolyvOnGestureRightDownListener {

            override fun callback(start: Boolean, end: Boolean) {
                LogUtil.d(String.format("RightDown %b %b volume %d", start, end, videoView.volume))
                if (proMediaController.isLocked) {
                    return
                }
                proMediaController.hide()
                var volume = videoView.volume - 10
                if (volume < 0) {
                    volume = 0
                }
                videoView.volume = volume
                polyv_player_volume_view.setViewVolumeValue(volume, end)
            }
        })
    }

    /**
     * Raises the volume in steps of 10, capped at 100; for example, 95 becomes 100.
     */
    private fun bindOnGestureRightUpListener() {

        videoView.setOnGestureRightUpListener(object : IPolyvOnGestureRightUpListener {

            override fun callback(start: Boolean, end: Boolean) {
                LogUtil.d(String.format("RightUp %b %b volume %d", start, end, videoView.volume))
                if (proMediaController.isLocked) {
                    return
                }
                proMediaController.hide()
                var volume = videoView.volume + 10
                if (volume > 100) {
                    volume = 100
                }
                videoView.volume = volume
                polyv_player_volume_view.setViewVolumeValue(volume, end)
            }
        })
    }

    /**
     * Moves fastForwardPos forward by swipe seconds per intermediate event and seeks only when the
     * gesture ends. On a first open in listen mode the end of the gesture is checked against
     * watchMaxTime before any seek happens.
     */
    private fun bindOnGestureSwipeRightListener() {
        videoView.setOnGestureSwipeRightListener(object : IPolyvOnGestureSwipeRightListener {
            override fun callback(isFullScreen: Boolean, swipe: Int, isEndGesture: Boolean) {

                LogTrack.d(String.format("SwipeRight %b %b", isFullScreen, isEndGesture))
                val currentPosition = videoView.currentPosition
                LogUtil.d("currentPosition: $currentPosition==watchMaxTime: ${proMediaController.watchMaxTime}")
                if (proMediaController.isLocked) {
                    return
                }
                proMediaController.hide()
                //需要对快进的时候进行判断（当前是首次进入同时是听课模式）
                if ((pageStateData.isFirstOpen && enterEntity.actionType == "0") && isEndGesture) {
                    // Blocks the swipe when playback already sits at the furthest watched point.
                    // For example, with watchMaxTime at 60000 and position 59500 the gap is 500 <
                    // 1000, so no seek happens and the bar snaps to 60000.
                    if (abs(videoView.currentPosition - proMediaController.watchMaxTime) < 1000) {
                        if (System.currentTimeMillis() - currentTime > 1000) {
                            ToastUtil.showToast("认真听课，还不能快进哦")
                        }
                        currentTime = System.currentTimeMillis()
                        fastForwardPos = 0
                        polyv_player_progress_view.setViewProgressValue(proMediaController.watchMaxTime.toInt(), videoView.duration, isEndGesture, true)
                        return
                    } else if (fastForwardPos > proMediaController.watchMaxTime) {//只能拖到已经看过的位置
                        // A completed player must be restarted after seeking, and the restart is
                        // skipped when watchMaxTime already equals the end.
                        if (!videoView.isCompletedState) {
                            //只是拖动不关心结果
                            videoView.seekTo(proMediaController.watchMaxTime)
                        } else if ((videoView.isCompletedState && proMediaController.watchMaxTime.toInt() != videoView.duration)) {
                            //拖拽完成后要重新start
                            videoView.seekTo(proMediaController.watchMaxTime)
                            videoView.start()
                        }

                        ToastUtil.showToast("只能快进到学习过的位置哦")
                        collectClickEvent("as4055_clk_fast_forwad")
                        fastForwardPos = 0
                        polyv_player_progress_view.setViewProgressValue(proMediaController.watchMaxTime.toInt(), videoView.duration, isEndGesture, true)
                        return
                    }
                }
                if (isEndGesture) {
                    logV("右滑快进结束, 重置标记位")
                    TickUtil.resetFlag(tickDataList)
                }
                proMediaController.hideTickTips()
                // The first event of a swipe starts from the real position, because 0 marks an
                // idle swipe.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.currentPosition
                }
                if (isEndGesture) {
                    // The final target is clamped to the duration before seeking.
                    if (fastForwardPos > videoView.duration) {
                        fastForwardPos = videoView.duration
                    }
                    if (!videoView.isCompletedState) {
                        videoView.seekTo(fastForwardPos)
                    } else if (videoView.isCompletedState && fastForwardPos != videoView.duration) {
                        //拖拽完成后要重新start
                        videoView.seekTo(fastForwardPos)
                        videoView.start()
                    }
                    collectClickEvent("as4055_clk_fast_forwad")
                    fastForwardPos = 0
                } else {
                    // For example, at position 30000 two events with swipe 2 move the target to
                    // 32000 and then 34000, capped at the duration.
                    fastForwardPos += 1000 * swipe
                    if (fastForwardPos > videoView.duration) {
                        fastForwardPos = videoView.duration
                    }
                }
                polyv_player_progress_view.setViewProgressValue(fastForwardPos, videoView.duration, isEndGesture, true)
            }

        })
    }

    /**
     * Moves fastForwardPos back by swipe seconds per event and seeks at the end of the gesture,
     * restarting playback if the video had completed. Left swipes have no watched-position limit.
     */
    private fun bindOnGestureSwipeLeftListener() {
        videoView.setOnGestureSwipeLeftListener(object : IPolyvOnGestureSwipeLeftListener {
            override fun callback(isFullScreen: Boolean, swipe: Int, isEndGesture: Boolean) {
                LogTrack.d(String.format("SwipeLeft %b %b", isFullScreen, isEndGesture))
                if (proMediaController.isLocked) {
                    return
                }
                proMediaController.hide()
                if (isEndGesture) {
                    logV("左滑快退结束, 重置标记位")
                    TickUtil.resetFlag(tickDataList)
                }
                proMediaController.hideTickTips()
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.currentPosition
                }
                if (isEndGesture) {
                    // The end target is clamped to the start of the video.
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0
                    }
                    videoView.seekTo(fastForwardPos)
                    if (videoView.isCompletedState) {
                        videoView.start()
                    }
                    collectClickEvent("as4055_clk_quick_retreat")
                    fastForwardPos = 0
                } else {
                    fastForwardPos -= 1000 * swipe
                    // The value is floored at -1 instead of 0, because 0 would make the next event
                    // reseed from the current position. For example, 1500 with swipe 2 becomes -1,
                    // and the end event then seeks to 0.
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1
                    }
                }
                polyv_player_progress_view.setViewProgressValue(fastForwardPos, videoView.duration, isEndGesture, false)
            }
        })

    }

    /**
     * Toggles play and pause only when the player holds a playback state or completed with an
     * exception, and not while the controller is locked.
     */
    private fun bindOnGestureDoubleClickListener() {
        videoView.setOnGestureDoubleClickListener(object : IPolyvOnGestureDoubleClickListener {
            override fun callback() {
                if (proMediaController.isLocked) {
                    return
                }
                if (!videoView.isInPlaybackState && !videoView.isExceptionCompleted) {
                    return
                }

                proMediaController.playOrPause()
            }
        })
    }

    private fun bindOnGestureClickListener() {
        videoView.setOnGestureClickListener(object : IPolyvOnGestureClickListener {
            override fun callback(onlyChangeSurfaceFrame: Boolean, onSurface: Boolean) {
                if (!videoView.isInPlaybackState && !videoView.isExceptionCompleted) {
                }
                // A single tap shows the controller if hidden and hides it if shown.
                if (proMediaController.isShowing) {
                    proMediaController.hide()
                } else {
                    proMediaController.show()
                }
            }
        })
    }

    /**
     * On a first open, completion starts the finish flow automatically once at least one question
     * exists and all are answered. With no questions the size check fails and nothing opens.
     */
    private fun bindOnCompletionListener() {
        videoView.setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            override fun onCompletion() {
                isCompleted = true
                logV("播放完成")
                if (!pageStateData.isFirstOpen) return
                if (answerList.size >= 1 && isFinishAllHomework()) {
                    finishEnum = 1
                    logV("播放完成, 题目答完")
                    showFinishDialog()
                }
            }
        })
    }

    private fun bindOnVideoPlayErrorListener() {
        videoView.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            // Keeps the code so the next prepare can decide whether to seek back to
            // mCurrentPosition, then shows the matching error view.
            override fun onVideoPlayError(errorCode: Int): Boolean {
                mErrorReason = errorCode
                errorView.show(errorCode, videoView)
                collectPageLog("as4059", pageId) // 课堂视频错误状态
                return true
            }
        })
    }

    private fun bindOnVideoTimeoutListener() {
        videoView.setOnVideoTimeoutListener { _, _ -> }
    }

    private fun bindOnVideoStatusListener() {
        videoView.setOnVideoStatusListener { }
    }

    /**
     * After loading, it records the duration, refreshes the progress view and ticks, then picks
     * one resume position. The controller's errorRetryPosition comes first, then mCurrentPosition
     * after one specific error code, then the server's last watched time.
     */
    private fun bindOnPreparedListener() {
        videoView.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            override fun onPrepared() {
                isPrepared = true
                logE("播放器准备好")
                playWhenPrepared()
                mVideoDuration = videoView.duration
                polyv_player_progress_view.setViewMaxValue(mVideoDuration)
                proMediaController.setTickDataList(tickDataList)

                if (mUseNewVersion == "1") {
                    mUseNewVersion = "0"
                    ToastUtil.showToast("视频有更新,请从开头开始观看")
                }
                if (proMediaController.errorRetryPosition > 0) {
                    LogTrack.d("errorRetryPosition=${proMediaController.errorRetryPosition}")
                    videoView.seekTo(proMediaController.errorRetryPosition)
                } else if (mCurrentPosition != 0L && mErrorReason == 20001) {
                    videoView.seekTo(mCurrentPosition)
                    mErrorReason = 0
                } else if (getHomeworkResp.lastTimeWatchDuration > 0) {
                    videoView.seekTo(getHomeworkResp.lastTimeWatchDuration)
                    ToastUtil.showToast("上次观看至" + PolyvTimeUtils.generateTime(getHomeworkResp.lastTimeWatchDuration.toLong()) + "，正在续播")
                    // The server's last watched time is zeroed after use, so later reloads within
                    // the page do not jump back to it again.
                    proMediaController.show(2000)
                    getHomeworkResp.lastTimeWatchDuration = 0
                }
            }
        })
    }

    /**
     * Records the position and asks TickUtil whether a tick has been reached. If one has, playback
     * pauses and that question opens in the answer panel.
     */
    private fun bindOnPlayingProgressListener() {

        proMediaController.setOnPlayingProgressListener(object : Proseminar.OnPlayingProgressListener {
            override fun onPlayingProgress(progressType: Int, info: PlayingProgressInfo) {
                LogUtil.e("bindOnPlayingProgressListener: ${info.position}")
                // A position of 0 is skipped so mCurrentPosition keeps the last real position
                // across reloads.
                if (info.position != 0L) {
                    mCurrentPosition = info.position
                }
                val tickData = TickUtil.tickData(tickDataList, info.position)
                tickData?.run {
                    // The index also reads questionList, which has the same length as
                    // tickDataList, so an index outside the tick list is ignored.
                    if (index >= tickDataList.size) return
                    questionIndex = index
                    videoView.pause()
                    getAnswerFragment()?.showQuestionDialog(getHomeworkResp.questionList[questionIndex], getHomeworkResp.version
                            ?: "", enterEntity)
                    answerFragmentVisibility(true)
                }
            }
        })
    }

    // 观看完毕提示
    private fun showFinishDialog() {
        if (!isPrepared) LogTrack.v("视频没有准备好, 用户点击退出")
        // With a duration of 0 the video was never prepared, so the page closes without any
        // report; this also keeps the percent division from dividing by zero.
        if (mVideoDuration == 0) {
            finish(); return
        }
        if (pageStateData.isFirstOpen) {
            // Integer percent; for example, 50000 * 100 / 60000 = 83, which passes the > 80 rule,
            // while 48000 gives exactly 80 and does not.
            val percent = mCurrentPosition * 100 / mVideoDuration
            LogTrack.d("completedState=$isPrepared, questionIndex=$questionIndex, tickDataList.size=${tickDataList.size}, percent=${percent}")
            if (isCompleted && answerList.size >= 1 && isFinishAllHomework()) {
                finishEnum = 1
                logV("播放完成, 题目答完")
                endToWatch()
            } else if (percent > 80 && answerList.size >= 1 && isFinishAllHomework()) {
                finishEnum = 2
                logV("播放 80% 以上, 题目答完")
                endToWatch()
            } else {
                logV("需要确认")
                optionFragmentVisibility(true)
                getOptionFragment()?.showConfirmDialog()
            }
        } else {
            logV("非首次播放")
            // After completion the full duration is reported as the last watched time; otherwise
            // the current position is reported.
            if (isCompleted) {
                AnswerCase().endToWatch(enterEntity, proMediaController.watchMaxTime, mVideoDuration, mVideoDuration, getHomeworkResp.version
                        ?: "")
            } else {
                AnswerCase().endToWatch(enterEntity, proMediaController.watchMaxTime, mVideoDuration, mCurrentPosition.toInt(), getHomeworkResp.version
                        ?: "")

            }
            finish()
        }
    }


    /**
     * Submits progress through AnswerCase without closing the page, and does so only on a first
     * open.
     */
    fun endToWatchSilent() {
        if (pageStateData.isFirstOpen) {
            AnswerCase().endToWatch(enterEntity, proMediaController.watchMaxTime, mVideoDuration, mCurrentPosition.toInt(), getHomeworkResp.version
                    ?: "")
        }
    }

    /**
     * Posts the final progress and then finishes the activity on success and on error alike.
     */
    internal fun endToWatch() {
        // 播放完成, 提交进度
        val hashMap = JSONObject().apply {
            put("studentId", enterEntity.studentId)
            put("classId", enterEntity.classId)
            put("lessonId", enterEntity.lessonId)
            put("actionType", enterEntity.actionType)
            // Watched time is capped at the duration; for example, a watchMaxTime of 61000 with a
            // duration of 60000 is sent as 60000.
            put("duration", if (proMediaController.watchMaxTime > mVideoDuration) mVideoDuration else proMediaController.watchMaxTime)
            put("totalDuration", mVideoDuration)
            put("version", getHomeworkResp.version)
            if (isCompleted) put("lastTimeWatchDuration", mVideoDuration)
            else put("lastTimeWatchDuration", mCurrentPosition)
        }
        val map = mapOf("params" to JSON.toJSONString(hashMap))
        showLoadingDialog()

        GSRequest.startRequest(SpecialCourseApi.endToWatch, 1, map, object : GSJsonCallback<Any>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<Any>) {
                dismissLoadingDialog()
                finish()
            }

            override fun onResponseError(response: Response<*>?, code: Int, result: String?) {
                dismissLoadingDialog()
                finish()
            }
        })
    }

    /**
     * 题目是否全部完成
     */
    private fun isFinishAllHomework(): Boolean {
        for (item in answerList) {
            if (!item) {
                return false
            }
        }
        return true

    }

    /**
     * 更改题目作答状态
     */
    private fun changeAnswerStatus(questionIndex: Int) {
        if (questionIndex < 0) {
            return
        }

        for (index in 0..questionIndex) {

            answerList[index] = true
        }
    }

    /**
     * Showing or dismissing the dialog is skipped once the activity is finishing, which also
     * covers late network callbacks.
     */
    fun showLoadingDialog() {
        if (!isFinishing && !isDestroyed) {
            loadingDialog.show()
        }
    }

    fun dismissLoadingDialog() {
        if (!isFinishing && !isDestroyed) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Stops the player and the controller. If a question was open, it clears the isRead mark of
     * that tick and hides the panel, while isAnswerShowing stays true.
     */
    override fun onPause() {
        super.onPause()
        isActivityPause = true
        isVideoPlaying = videoView.isPlaying
        videoView.onActivityStop()
        proMediaController.pause()
        if (isAnswerShowing) {
            if (tickDataList.size > questionIndex) {
                tickDataList[questionIndex].isRead = false
            }
            switchFragmentVisibility(fmAnswer, false)
        }
    }

    /**
     * Resumes playback if it was playing before the pause. If a question was open instead, it
     * seeks back one second and plays, so playback runs into that tick again; for example, 45000
     * goes to 44000, and positions up to 1000 are left as they are.
     */
    override fun onResume() {
        super.onResume()
        isActivityPause = false
        if (isVideoPlaying) {
            videoView.onActivityResume()
            proMediaController.resume()
        } else if (isAnswerShowing) {
            LogUtil.d("videoView.currentPosition$mCurrentPosition")
            if (mCurrentPosition > 1000) {
                videoView.seekTo(mCurrentPosition - 1000)
                videoView.start()
            }
        }
    }

    /**
     * Saved under the key onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("state_key", pageStateData)
    }

    /**
     * While the controller is locked, the Back key is consumed and does nothing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (proMediaController != null && proMediaController.isLocked) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // Back is ignored while a question or report panel is shown (the panel hides itself on
        // close). Otherwise it goes through the finish rules instead of closing the page directly.
        if (ignoreBackPress && (getAnswerFragment()?.isVisible == true || getOptionFragment()?.isVisible == true)) return
        showFinishDialog()
    }

    /**
     * Posted 15 seconds after onCreate; each run reposts itself through collectPlayDuration.
     */
    private val collectionRunnable = object : Runnable {
        override fun run() {
            collectPlayDuration()
        }
    }

    /**
     * 视频时长上报打点，每15秒上报一次
     */
    private fun collectPlayDuration() {
        try {
            val params: MutableMap<String, String> = HashMap()
            val pp1 = JSONObject().apply {
                put("classId", enterEntity.classId)
                put("jcId", enterEntity.lessonId)
                if (videoView != null && mVideoDuration > 0) {
                    // Subtracts the server's last watched time, which onPrepared zeroes after
                    // resuming; from then on the value is simply the position in seconds.
                    put("play_duration", (mCurrentPosition - getHomeworkResp.lastTimeWatchDuration) / 1000)
                    put("currentTime", mCurrentPosition.toFloat() / mVideoDuration)
                    put("duration", mVideoDuration / 1000)
                } else {
                    put("play_duration", 0)
                    put("currentTime", 0)
                    put("duration", 0)
                }
                val status = if (videoView.isPlaying) "play" else "pause"
                // "ended" takes precedence over the play or pause status once the video has
                // completed.
                put("status", if (isCompleted) "ended" else status)
                put("playSpeed", 1.0f)
            }
            params["pp1"] = pp1.toJSONString()
            LogUtil.d(params.toString())
            collectPerformanceLog("311", params)
            mHandler.postDelayed(collectionRunnable, 15 * 1000)
        } catch (e: Exception) {
            return
        }
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    /**
     * 不跟随系统字体变化
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val config = resources.configuration
        config.fontScale = 1f
        resources.updateConfiguration(config, resources.displayMetrics)
        return resources
    }

    /**
     * The final report runs before removeCallbacks, because collectPlayDuration posts a new
     * callback that must then be removed. The shared speed goes back to 1.0 so the next page
     * starts at normal speed.
     */
    override fun onDestroy() {
        networkDetection.destroy()
        collectPlayDuration()
        mHandler.removeCallbacks(collectionRunnable)
        super.onDestroy()
        videoView.destroy()
        proMediaController.destroy()
        proMediaController.disable()
        dismissLoadingDialog()
        SpecialCourseVideoModel.videoSpeed = 1.0f
    }
}
