/*
 * Plays one lesson's video in the Polyv player and keeps it in step with two activity-scoped view
 * models and a websocket feed. onCreate copies the course, lesson and group ids into
 * AiVideosViewModel. onViewCreated then sets up network detection, player settings, player and
 * controller listeners, and LiveData observers, in that order. Most code asks for play or pause by
 * writing aiInteractiveViewModel.videoState, and one observer applies it to the player. syncFlag
 * values 1 and 2 open the socket, whose pushes seek the player and set videoState, while
 * requestScene sends progress and scene reports, some from a delayed runnable.
 */
package com.renvitix.aicompanion.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiInteractiveBean
import com.renvitix.aicompanion.entity.AiInteractiveStatus
import com.renvitix.aicompanion.entity.InteractiveScript
import com.renvitix.aicompanion.entity.VideoSourceBean
import com.renvitix.aicompanion.entity.WsJoinBean
import com.renvitix.aicompanion.utils.TickUtil
import com.renvitix.aicompanion.utils.ws.AiCompanionSocketCallBack
import com.renvitix.aicompanion.utils.ws.AiCompanionWebSocketServer
import com.renvitix.aicompanion.utils.ws.WsPushMsg
import com.renvitix.aicompanion.video.AiStudyPolyvPlayerMediaController
import com.renvitix.aicompanion.viewmodule.AiVideosViewModel
import com.renvitix.padaistudy.viewmodel.AiInteractiveViewModel
import com.blankj.utilcode.util.SPUtils
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.util.PolyvNetworkDetection
import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.easefun.polyvsdk.vo.PolyvVideoVO
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants
import com.brararel.base.STBaseFragment
import kotlinx.android.synthetic.main.aicompanion_fragment_polyv_video.*

class PolyVAIVideoFragment : STBaseFragment() {

    companion object {
        /**
         * Packs the ids into the argument bundle. onCreate reads courseId, lessonId and groupId
         * back by these same key strings, so the keys must match on both sides.
         */
        fun newInstance(
            courseId: String, lessonId: String, groupId: String, viedeoTitle: String
        ): PolyVAIVideoFragment {
            val args = Bundle()
            args.putString("courseId", courseId)
            args.putString("lessonId", lessonId)
            args.putString("groupId", groupId)
            args.putString("videoTitle", viedeoTitle)
            val fragment = PolyVAIVideoFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    // Pending seek target in player milliseconds. The videoState observer applies it on the next
    // start and resets it to 0. The prepared callback shows a resume toast while it is above 0.
    internal var seekTime = 0
    // Assigned only in initNetworkDetection, so playVideo or the flow button throw if they run
    // before onViewCreated.
    private lateinit var networkDetection: PolyvNetworkDetection
    // Null until a video source is set. The network listener, the flow button and the prepared
    // callback read keyframes, lesson name, room key and teacher id from it.
    internal var videoData: VideoSourceBean? = null
    private var currentVideoId: String? = null
    // Activity-scoped, so the ids, syncFlag and videoState are shared with the hosting activity
    // and outlive this fragment's view.
    internal val aiVideosViewModel: AiVideosViewModel by activityViewModels()
    internal val aiInteractiveViewModel: AiInteractiveViewModel by activityViewModels()
    // Set when the user chooses to quit in the exit dialog. The leaningProcess observer then
    // finishes the activity instead of requesting the result.
    private var isExit = false
    // Copied from videoData each time the player is prepared. It feeds the progress-bar ticks,
    // position updates and TickUtil.resetFlag after seeks.
    private var interactiveScriptJs: List<InteractiveScript>? = null

    // Wall-clock time when the view was created; videoCompletion sends it as the start time of its
    // report.
    private var startTime: Long? = null


    // Copies the ids before any view exists, so initPolyVConfig can hand courseId and lessonId to
    // the controller. Keys missing from the bundle become empty strings.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            aiVideosViewModel.courseId = it.getString("courseId", "")
            aiVideosViewModel.lessonId = it.getString("lessonId", "")
            aiVideosViewModel.groupId = it.getString("groupId", "")
        }
        aiVideosViewModel.splashStatus.postValue(true)
    }

    // Inflates the player layout with the container's context, without attaching it.
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return LayoutInflater.from(container?.context)
            .inflate(R.layout.aicompanion_fragment_polyv_video, container, false)
    }

    // The controller must be configured in initPolyVConfig before initPolyVListener registers
    // callbacks on it. Observers are added last, so their current values reach a fully wired
    // player.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = System.currentTimeMillis()
        initNetworkDetection()
        initPolyVConfig()
        initPolyVListener()
        initObserveListener()
    }


    // On mobile data without permission, a playing video is paused through videoState and the
    // data-use overlay is shown. Back on Wi-Fi with that overlay showing, it is hidden and
    // playback resumes or the video is loaded. Local playback ignores network changes.
    private fun initNetworkDetection() {
        networkDetection = PolyvNetworkDetection(requireActivity())
        networkDetection.setOnNetworkChangedListener {
            if (videoView.isLocalPlay) {
                return@setOnNetworkChangedListener
            }
            if (networkDetection.isMobileType) {
                if (!networkDetection.isAllowMobile) {
                    // 播放中切换到移动网络时暂停播放
                    if (videoView.isPlaying) {
                        aiInteractiveViewModel.videoState.value = false
                        flow_play_layout?.visibility = View.VISIBLE
                    }
                }
            } else if (networkDetection.isWifiType && flow_play_layout?.visibility == View.VISIBLE) {
                // 非流量播放继续播放
                flow_play_layout?.visibility = View.GONE
                // A loaded source only needs resuming. Otherwise playVideo stopped at its
                // mobile-data check, so the video is loaded from videoData now.
                if (videoView.isInPlaybackState) {
                    aiInteractiveViewModel.videoState.value = true
                } else {
                    if (videoData != null) {
                        playVideo(videoData!!)
                    }
                }
            }
        }
        // The overlay button grants mobile-data use (see flowButtonOnClickListener). The back icon
        // on the overlay closes the whole activity.
        flow_play_button.setOnClickListener(flowButtonOnClickListener)
        ivFlowBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }

        })
    }

    // Autoplay and auto-continue are off, so playback begins only when videoState turns true. The
    // prepared callback sets it to true or false depending on syncFlag.
    private fun initPolyVConfig() {
        //是否开启httpdns
        PolyvSDKClient.getInstance().enableHttpDns(false)
        videoView?.let {
            //启用预加载
            it.setOpenPreload(true, 15)
            // 设置视频加载超时时间 启用加载超时
            it.setLoadTimeoutSecond(true, 25)
            // 设置缓冲超时时间 启用缓冲超时
            it.setBufferTimeoutSecond(true, 25)
            // 设置视频拖动规则
            it.setSeekType(1);
            // 是否需要进行手势识别
            it.setNeedGestureDetector(true);
            it.disableScreenCAP(activity, false);
            // 设置视频优先模式
            it.setPriorityMode("video")
            it.setAutoContinue(false)
            // 关闭自动播放
            it.setAutoPlay(false)

        }
        // The controller is bound to rootView and the player, given the ids, and switched to full
        // landscape before any listener or observer uses it.
        playerMediaController?.initConfig(rootView)
        playerMediaController?.setMediaPlayer(videoView)
        videoView?.setMediaController(playerMediaController)
        playerMediaController?.classId = aiVideosViewModel.courseId
        playerMediaController?.lessonId = aiVideosViewModel.lessonId
        playerMediaController?.changeToFullLandscape()
    }

    private fun initObserveListener() {
        // The controller first adjusts its own views for the new flag, then each branch sets drag
        // strategy and overlays. Values other than 0, 1 and 2 reach only disPlayViewBySyncFlag.
        aiVideosViewModel.syncFlag.observe(viewLifecycleOwner) {
            playerMediaController?.disPlayViewBySyncFlag(it)
            when (it) {
                // Flag 0 changes only drag strategy and controller visibility; it opens no socket
                // and leaves the overlays as they were.
                0 -> {
                    playerMediaController?.dragSeekStrategy = 2

                    playerMediaController?.hide()

                }
                1 -> {
                    // initSocket connects and subscribes only when no connection is in progress,
                    // so switching between 1 and 2 does not start a second one.
                    initSocket()
                    playerMediaController?.dragSeekStrategy = 1
                    // 跟随状态
                    playerMediaController?.hide()
                    waitPlay.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    polyv_player_light_view.visibility = View.VISIBLE
                    polyv_player_volume_view.visibility = View.VISIBLE
                    tvLeftTips.visibility = View.VISIBLE
                    layoutBody.visibility = View.VISIBLE
                    layout_huyan.visibility = View.VISIBLE
                    polyv_player_play_error_view.visibility = View.GONE

                }
                // Flag 2 shows waitPlay and hides the brightness, volume, tip and body overlays
                // that flag 1 shows. The gesture tap listener ignores taps in this state.
                2 -> {
                    initSocket()
                    playerMediaController?.dragSeekStrategy = 1
                    playerMediaController?.show(-1)
                    // 正在连接等待上课
                    waitPlay.visibility = View.VISIBLE
                    polyv_player_light_view.visibility = View.GONE
                    polyv_player_volume_view.visibility = View.GONE
                    tvLeftTips.visibility = View.GONE
                    layoutBody.visibility = View.GONE
                    layout_huyan.visibility = View.GONE
                    polyv_player_play_error_view.visibility = View.GONE
                    // 控制进度条
                    playerMediaController?.disPlayViewBySyncFlag(2)

                }
            }

        }
        aiVideosViewModel.videoSource.observe(viewLifecycleOwner, PolyVAIVideoFragmentVideoSourceObserver(this))

        // Fired after learning progress is saved: the activity finishes if the user chose to quit,
        // otherwise the result is requested.
        aiVideosViewModel.leaningProcess.observe(viewLifecycleOwner) {
            if (isExit) {
                activity?.finish()
            } else {
                aiVideosViewModel.requestResult()
            }
        }

        // Each submit response schedules one more progress report after videoRateSec, or 20000 ms
        // when there is no data source.
        aiVideosViewModel.actionSubmitResponse.observe(viewLifecycleOwner) {
            mHandler.postDelayed(
                saveLearningProcessRunnable,
                aiVideosViewModel.videoDataSource?.videoRateSec ?: 20000L
            )
        }

        // This observer is the single place that pauses or starts the player. False pauses only a
        // playing video. True first applies any pending seek, then any position saved by a bitrate
        // change, then starts. Example: seekTime 90000 seeks to 90 s and is reset to 0, so later
        // resumes do not jump back.
        aiInteractiveViewModel.videoState.observe(viewLifecycleOwner) {

            if (!it) {
                if (videoView.isPlaying) {
                    videoView.pause()
                }
            } else {
                // 需要拖动到指定位置
                if (seekTime != 0) {
                    videoView.seekTo(seekTime)
                    seekTime = 0
                }
                // After a bitrate switch the controller keeps the old position; it is restored
                // once and cleared so the next start plays on from where it is.
                var changeState = playerMediaController.isChangeBitRate
                val changePosition = playerMediaController.changePosition
                if (changeState && changePosition > 0) {
                    videoView.seekTo(changePosition)
                    playerMediaController.isChangeBitRate = false
                    playerMediaController.changePosition = 0
                }
                videoView.start()

            }
        }
        // Lets other parts of the activity show or hide the controller through the shared view
        // model.
        aiInteractiveViewModel.mediaControllerState.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                playerMediaController?.show()
            } else {
                playerMediaController?.hide()
            }
        })

        // This observer is bound to viewLifecycleOwner and is removed when the view is destroyed.
        aiVideosViewModel.aiQuestionResponse.observe(viewLifecycleOwner, PolyVAIVideoFragmentAiQuestionObserver(this))

        // oldSpeed lives in this observer instance, so it is kept across interactions for as long
        // as the view exists.
        aiInteractiveViewModel.aiInteractiveStatus.observe(
            viewLifecycleOwner,
            object : Observer<AiInteractiveBean> {
                // 互动开始前的播放倍速，互动结束后恢复
                var oldSpeed = 1f

                // For type 121 the speed is forced to 1 while an interaction runs and restored
                // when it ends. Example: at 1.5x, START stores 1.5 and sets 1; the next non-START
                // status sets 1.5 again.
                override fun onChanged(it: AiInteractiveBean) {
                    if (it != null) {
                        if (it.aiInteractiveType == 121) {
                            videoView?.let { view ->
                                if (it.aiInteractiveStatus == AiInteractiveStatus.START) {
                                    if (view.speed != 1f) {
                                        oldSpeed = view.speed
                                        view.speed = 1f
                                    }
                                } else {
                                    view.speed = oldSpeed
                                }
                            }
                        }
                        // START closes controller dialogs, stamps interStartTime and reports "7"
                        // with the script at the given position. STOP reports "8" with a
                        // placeholder script carrying the type, plus the START time and the
                        // current time.
                        if (it.aiInteractiveStatus == AiInteractiveStatus.START) {
                            playerMediaController.hideDialog()
                            interStartTime = System.currentTimeMillis()
                            aiVideosViewModel.requestScene(
                                aiVideosViewModel.getInteractiveDataByPosition(it.position),
                                videoView.currentPosition,
                                videoView.duration,
                                "7",
                                interStartTime, null)
                        } else if (it.aiInteractiveStatus == AiInteractiveStatus.STOP) {
                            aiVideosViewModel.requestScene(
                                InteractiveScript(
                                    0.0,
                                    false,
                                    null,
                                    0.0,
                                    it.aiInteractiveType,
                                    true,
                                    "1",
                                    1), videoView.currentPosition, videoView.duration, "8",
                                interStartTime,
                                System.currentTimeMillis())
                        }
                    }
                }
            })
    }

    // Shared between the START and STOP branches above; it is null if STOP arrives with no START
    // during this view.
    private var interStartTime: Long? = null

    private fun initPolyVListener() {
        // Runs each time a source is prepared, including after playVideo reloads or a retry, so
        // ticks, title and progress reporting are rebuilt every time.
        videoView?.setOnPreparedListener {
            // Nothing is set up if the activity is already finishing.
            if (activity?.isFinishing == true) {
                return@setOnPreparedListener
            }

            LogUtil.e("OnPrepared")
            polyv_player_play_error_view?.hide()
            // Each script position in seconds becomes a keyframe time in milliseconds, with its
            // index used for all three ids. Example: position 12.5 gives keyTime 12500.
            val list: MutableList<PolyvVideoVO.Videokeyframe> = mutableListOf()
            interactiveScriptJs = videoData?.interactiveScriptJs
            interactiveScriptJs?.forEach {
                list.add(
                    PolyvVideoVO.Videokeyframe(
                        it.index, it.index, it.index,
                        (1000 * it.position).toInt(), 0, ""))
            }
            LogUtil.i("interactiveScriptJs ->" + JSON.toJSONString(list))
            playerMediaController?.let {
                it.preparedView()
                it.setTvLeftTips(tvLeftTips)
                it.setTickData(list.toList())
            }
            // Ticks are matched to scripts with the same times-1000 and toInt conversion as above,
            // so equal positions compare exactly. A tick is marked done when its script's
            // interactFlag is "1".
            playerMediaController?.run {
                this.sb_play_land?.let {
                    it.getmTickDataList()?.forEach { tickData ->
                        interactiveScriptJs?.forEach { data ->
                            if (tickData.keyTime == (data.position * 1000).toInt()) {
                                tickData.isDone = (data.interactFlag == "1")
                            }
                        }
                    }
                }
            }
            playerMediaController?.let {
                it.tv_title?.let {
                    it.text = videoData?.lessonName
                    it.visibility = View.VISIBLE
                }
            }
            // videoIsReady gates progress saving in videoCompletion and in the exit dialog.
            aiVideosViewModel.videoIsReady = true
            // Flag 2 keeps the video paused while waiting, and flag 1 starts it with a notice that
            // progress is controlled remotely. Any other value starts it with a resume notice when
            // seekTime is set. postValue makes the videoState observer run later on the main
            // thread.
            if (aiVideosViewModel.syncFlag.value == 2) {
                aiInteractiveViewModel.videoState.postValue(false)
            } else if (aiVideosViewModel.syncFlag.value == 1) {
                aiInteractiveViewModel.videoState.postValue(true)
                if (seekTime > 0) {
                    ToastUtil.showToast(
                        requireContext(), "已开始上课，课程由伴学师控制播放进度", Toast.LENGTH_LONG)
                }
            } else {
                aiInteractiveViewModel.videoState.postValue(true)
                if (seekTime > 0) {
                    ToastUtil.showToast(
                        "上次观看至" + PolyvTimeUtils.generateTime(
                            seekTime.toLong()
                        ) + "，正在续播"
                    )
                }
            }
            // 开始获取播放进度
            videoView?.startGetCurrentPositionTask()
            // The first progress report is sent 2 s after prepare. Later ones are scheduled by the
            // actionSubmitResponse observer.
            mHandler?.postDelayed(
                saveLearningProcessRunnable, 2000L
            )

            videoView?.let {
                // Reports scene "1" with the starting position and duration.
                aiVideosViewModel.requestScene(
                    null, it.currentPosition, it.duration, "1", System.currentTimeMillis(), null
                )
            }

        }

        videoView?.setOnVideoTimeoutListener(PolyVAIVideoFragmentBufferTimeoutListener)
        videoView?.setOnVideoStatusListener(PolyVAIVideoFragmentVideoStatusListener)
        // Shows the error view and reduces the controller to its back button.
        videoView?.setOnVideoPlayErrorListener {
            LogUtil.d("playErrorReason: $it")
            polyv_player_play_error_view?.show(it)
            playerMediaController.onlyShowBack()
            return@setOnVideoPlayErrorListener true
        }

        // Retry requests the video info again with the stored ids; the error code is ignored.
        polyv_player_play_error_view?.setRetryPlayListener { code ->
            aiVideosViewModel.requestAIVideoJsInfo(
                aiVideosViewModel.courseId, aiVideosViewModel.lessonId, aiVideosViewModel.groupId
            )
        }
        // Marks the course as completed for this user under saveKey before sending the completion
        // reports.
        videoView?.setOnCompletionListener {
            SPUtils.getInstance().put(saveKey, true)
            videoCompletion()
        }
        // A tap toggles the controller only while a source is in playback state or ended by
        // exception, and never while syncFlag is 2.
        videoView?.setOnGestureClickListener { direction, hasVideo ->
            // 等待上课状态下不响应点击
            if (aiVideosViewModel.syncFlag.value == 2) {
                return@setOnGestureClickListener
            }
            if (videoView?.isInPlaybackState == true || videoView?.isExceptionCompleted == true) {
                if (playerMediaController == null) {
                    return@setOnGestureClickListener
                }
                if (playerMediaController.isShowing) {
                    playerMediaController.hide()
                } else {
                    playerMediaController.show()
                }
            }

        }
        // A click listener makes rootView clickable, so taps on it are consumed there.
        rootView.setOnClickListener { }
        playerMediaController?.setOnDragSeekListener(PolyVAIVideoFragmentDragSeekListener())
        // A refresh asks the socket for progress only when no interactive script is open.
        playerMediaController?.setOnRefreshListener(object :
            AiStudyPolyvPlayerMediaController.OnRefreshListener {
            override fun onRefresh() {
                if (aiInteractiveViewModel.nowInteractiveScript == null) {
                    AiCompanionWebSocketServer.askProgress()
                }
            }

        })
        // With interval 100, forwards the position to the interaction view model, but only while
        // playing with a loaded source. A null syncFlag is passed as 0.
        videoView?.setOnGetCurrentPositionListener(100) { videoId, position ->
            if (videoView != null) {
                if (videoView.isPlaying && videoData != null) {
                    aiInteractiveViewModel.updateCurrentPlayPosition(
                        interactiveScriptJs,
                        position.toLong(),
                        playerMediaController,
                        aiVideosViewModel.syncFlag.value ?: 0
                    )
                }
            }
        }
        videoView?.setOnSeekCompleteListener(PolyVAIVideoFragmentSeekCompleteListener)

        // The controller's back button opens the exit dialog instead of leaving at once.
        playerMediaController?.setBackClickListener {
            exit()
        }
        // The controller's checkbox shows or hides layout_huyan.
        playerMediaController?.polyvy_huyan?.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                layout_huyan.visibility = View.VISIBLE
            } else {
                layout_huyan.visibility = View.GONE
            }
        }
        videoView?.setOnPlayPauseListener(PolyVAIVideoFragmentPlayPauseListener())
        bindOnGestureLeftDownListener()
        bindOnGestureLeftUpListener()
        bindOnGestureRightDownListener()
        bindOnGestureRightUpListener()
        bindOnSeekChangeListener()
    }

    // Every seek clears the tick flags through TickUtil.resetFlag, so interactions can trigger
    // again at the new position. Seeks past the furthest watched point, or past an unfinished
    // interaction, are refused with a toast.
    private fun bindOnSeekChangeListener() {
        val mediaController = playerMediaController
        if (mediaController != null) {
            mediaController.setOnSeekChangeListener(object : Proseminar.OnSeekChangeListener {
                override fun onSeekToChange(isFastForwad: Boolean) {
                    TickUtil.resetFlag(interactiveScriptJs)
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
                    ToastUtil.showToast("完成互动任务才能继续学习哦")
                }
            })
        }
    }
    // Runs only after the player was prepared. It saves the duration as both position and length,
    // then reports "12" with the view's start time and now.
    private fun videoCompletion() {
        if (aiVideosViewModel.videoIsReady) {
            aiVideosViewModel.saveLearningProcess(videoView.duration, videoView.duration)
            aiVideosViewModel.requestScene(null, videoView.currentPosition, videoView.duration, "12",
                startTime, System.currentTimeMillis())
        }
    }

    // Each swipe lowers brightness by 5, clamped at 0 (3 gives -2, stored as 0). A locked
    // controller ignores the gesture, and the light view shows the new value.
    private fun bindOnGestureLeftDownListener() {
        if (videoView != null) videoView!!.setOnGestureLeftDownListener { direction, hasVideo ->
            if (playerMediaController.isLocked) {
                return@setOnGestureLeftDownListener
            }
            playerMediaController.hide()
            val brightnessStep = 5
            var currentBrightness = videoView!!.getBrightness(activity) - brightnessStep
            if (currentBrightness < 0) {
                currentBrightness = 0
            }
            videoView!!.setBrightness(activity, currentBrightness)
            polyv_player_light_view.setViewLightValue(currentBrightness, hasVideo)
        }
    }

    // Each swipe raises brightness by 5, clamped at 100.
    private fun bindOnGestureLeftUpListener() {
        if (videoView != null) videoView!!.setOnGestureLeftUpListener { direction, hasVideo ->
            if (playerMediaController.isLocked) {
                return@setOnGestureLeftUpListener
            }
            playerMediaController.hide()
            val brightnessStep = 5
            var currentBrightness = videoView!!.getBrightness(activity) + brightnessStep
            if (currentBrightness > 100) {
                currentBrightness = 100
            }
            videoView!!.setBrightness(activity, currentBrightness)
            polyv_player_light_view.setViewLightValue(currentBrightness, hasVideo)
        }
    }

    // Each swipe lowers volume by 10, clamped at 0, and the volume view shows the result.
    private fun bindOnGestureRightDownListener() {
        if (videoView != null) videoView!!.setOnGestureRightDownListener { direction, hasVideo ->
            if (playerMediaController.isLocked) {
                return@setOnGestureRightDownListener
            }
            playerMediaController.hide()
            val volumeStep = 10
            var nowvolume = videoView!!.volume - volumeStep
            if (nowvolume < 0) {
                nowvolume = 0
            }
            videoView!!.volume = nowvolume
            polyv_player_volume_view.setViewVolumeValue(nowvolume, hasVideo)
        }
    }

    // Each swipe raises volume by 10, clamped at 100 (95 gives 105, stored as 100).
    private fun bindOnGestureRightUpListener() {
        if (videoView != null) videoView!!.setOnGestureRightUpListener { direction, hasVideo ->
            if (playerMediaController.isLocked) {
                return@setOnGestureRightUpListener
            }
            playerMediaController.hide()
            val volumeStep = 10
            var nowvolume = videoView!!.volume + volumeStep
            if (nowvolume > 100) {
                nowvolume = 100
            }
            videoView!!.volume = nowvolume
            polyv_player_volume_view.setViewVolumeValue(nowvolume, hasVideo)
        }
    }

    // Joins courseId and the business user id with no separator, so the completion flag is kept
    // per course and user.
    private val saveKey: String
        get() = aiVideosViewModel.courseId + STBaseConstants.businessUserId
    // Sets mobile-data permission on networkDetection before resuming or loading, so the network
    // listener and playVideo no longer block on mobile data.
    private val flowButtonOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // 允许使用移动流量播放
            networkDetection.allowMobile()
            // 隐藏流量提示
            flow_play_layout.visibility = View.GONE
            if (videoView.isInPlaybackState == true) {
                aiInteractiveViewModel.videoState.value = true
            } else {
                videoData?.let { playVideo(it) }
            }
        }
    }

    // On mobile data without permission, only the overlay is shown and nothing is loaded.
    // Otherwise speed and its label go back to 1x, the position task stops, the old source is
    // released and the new vid is set with the viewer id. That load fires the prepared listener
    // again.
    internal fun playVideo(video: VideoSourceBean) {
        if (activity?.isFinishing == true) {
            return
        }
        if (networkDetection.isMobileType) {
            if (!networkDetection.isAllowMobile) {
                flow_play_layout.visibility = View.VISIBLE
                return
            }
        }
        videoView?.let {
            it.speed = 1f

        }
        playerMediaController.tv_speed.text = "倍速"
        videoView?.stopGetCurrentPositionTask()
        videoView?.release()
        videoView?.setVidWithViewerId(video.videoUrl, STBaseConstants.businessUserId)
        this.currentVideoId = video.videoUrl
    }

    // Remembers whether the video was playing, pauses it through videoState, then asks for
    // confirmation. tvCancel is the quit button and tvConfirm the continue button.
    fun exit() {

        val playStatus = videoView.isPlaying
        aiInteractiveViewModel.videoState.postValue(false)
        DialogUtil.getInstance().create(context, R.layout.aicompanion_exit_dialog)
            .show(object : AbsAdapter() {
                override fun bindListener(clickListener: View.OnClickListener) {
                    bindListener(clickListener, R.id.tvConfirm)
                    bindListener(clickListener, R.id.tvCancel)
                    bindText(R.id.tvConfirm, "继续播放")
                    bindText(R.id.tvCancel, "坚持退出")
                    bindText(R.id.tvContent, "确定要退出播放吗？")
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                    when (v?.id) {
                        R.id.tvCancel -> {
                            isExit = true
                            // With a prepared player, the position is saved and "12" reported, and
                            // the leaningProcess observer finishes the activity once it fires,
                            // because isExit is now true. Without a prepared player the activity
                            // finishes at once.
                            if (aiVideosViewModel.videoIsReady) {
                                aiVideosViewModel.saveLearningProcess(
                                    videoView.currentPosition,
                                    videoView.duration
                                )
                                aiVideosViewModel.requestScene(
                                    null, videoView.currentPosition,
                                    videoView.duration,
                                    "12",
                                    null,
                                    null)
                            } else {
                                activity?.finish()
                            }
                        }
                        // Restores the state from before the dialog, so a video that was paused
                        // stays paused.
                        R.id.tvConfirm -> {
                            dialog?.dismiss()
                            aiInteractiveViewModel.videoState.postValue(playStatus)
                        }
                    }
                }

                override fun onDismiss() {
                    super.onDismiss()
                    GSLogUtil.collectPageLog("jzx-student_106", "jzx-student_105")

                }

            })
    }

    // Posted after prepare and after each submit response. It reports "15" with the current
    // position and duration.
    private val saveLearningProcessRunnable: Runnable = object : Runnable {
        override fun run() {
            aiVideosViewModel.requestScene(null, videoView.currentPosition, videoView.duration, "15", null, null)
        }
    }

    // Called from outside this class; its only button closes the activity.
    internal fun showErrDialog() {
        DialogUtil.getInstance().create(context, R.layout.aicompanion_dialog_err)
            .show(object : AbsAdapter() {
                override fun bindListener(clickListener: View.OnClickListener) {
                    bindListener(clickListener, R.id.confirm)
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                    when (v?.id) {
                        R.id.confirm -> {
                            activity?.finish()
                        }
                    }
                }
            })
    }

    // Clears the position listener before stopping and releasing the player, then tears down the
    // controller. The false written to the shared videoState stays after this view is gone.
    override fun onDestroyView() {
        // Any teardown exception is swallowed so that super.onDestroyView always runs. This includes
        // networkDetection if onViewCreated never ran.
        try {
            aiInteractiveViewModel.videoState.postValue(false)
            videoView?.apply {
                stopGetCurrentPositionTask()
                setOnGetCurrentPositionListener(0, null)
                stopPlayback()
                release()
            }
            playerMediaController?.release()
            videoView?.destroy()
            playerMediaController?.destroy()
            playerMediaController?.disable()
            PolyvSDKClient.getInstance().setViewerInfo(null)
            networkDetection.destroy()
        } catch (e: Exception) {
        }

        super.onDestroyView()
    }

    // Tells the player the activity stopped and pauses the controller's own work.
    override fun onPause() {
        super.onPause()
        videoView?.onActivityStop()
        playerMediaController?.pause()
    }

    // Resumes the player only if videoState is true, so a pause from a dialog, mobile data or a
    // socket push is not undone by returning to the screen.
    override fun onResume() {
        super.onResume()
        if (aiInteractiveViewModel.videoState.value == true) {
            videoView?.onActivityResume()
        }
        playerMediaController?.resume()
    }

    // The join carries the ids plus room key and teacher id from videoData, which are null if no
    // source has arrived yet. The subscription is added only alongside a new connection.
    private fun initSocket() {
        if (!AiCompanionWebSocketServer.isConnecting) {
            AiCompanionWebSocketServer.connectSocket(
                WsJoinBean(
                    aiVideosViewModel.courseId,
                    aiVideosViewModel.lessonId, aiVideosViewModel.groupId,
                    videoData?.wsRoomKey, videoData?.teacherId))
            AiCompanionWebSocketServer.subscribe(object : AiCompanionSocketCallBack {
                // A start push switches syncFlag to 1 immediately, then seeks to the pushed
                // position and asks for playback.
                override fun onPushEventStart(msg: WsPushMsg) {
                    msg?.let {
                        aiVideosViewModel.syncFlag.value = 1
                        seek2Position(it)
                        aiInteractiveViewModel.videoState.postValue(true)
                    }
                }

                // Only a join with classStatus true acts. It promotes a waiting flag 2 to 1 and
                // seeks, and applies videoStatus unless an interaction is flagged.
                override fun onPushEventJoin(msg: WsPushMsg) {
                    msg?.let {
                        if (it.classStatus == true) {
                            if (aiVideosViewModel.syncFlag.value == 2) {
                                aiVideosViewModel.syncFlag.value = 1
                            }

                            seek2Position(it)
                            if (it.isIntertive != true) {
                                aiInteractiveViewModel.videoState.postValue(it.videoStatus)
                            }
                        }
                    }

                }

                // Pause, play and drag pushes are ignored while an interactive script is open, so
                // remote control cannot move the video under an open interaction.
                override fun onPushEventPause(msg: WsPushMsg) {
                    if (aiInteractiveViewModel.nowInteractiveScript == null) {
                        msg?.let {
                            seek2Position(it)
                            aiInteractiveViewModel.videoState.postValue(false)
                        }
                    }
                }

                override fun onPushEventPlay(msg: WsPushMsg) {
                    if (aiInteractiveViewModel.nowInteractiveScript == null) {
                        msg?.let {
                            seek2Position(it)
                            aiInteractiveViewModel.videoState.postValue(true)
                        }
                    }
                }

                // A drag clears tick flags before seeking, the same way a local seek does.
                override fun onPushEventDrag(msg: WsPushMsg) {
                    if (aiInteractiveViewModel.nowInteractiveScript == null) {
                        TickUtil.resetFlag(interactiveScriptJs)
                        msg?.let {
                            seek2Position(it)
                            aiInteractiveViewModel.videoState.postValue(it.videoStatus)
                        }
                    }
                }


                // Ends remote control: flag back to 0 and any open interaction is closed.
                override fun onPushEventControlEnd(msg: WsPushMsg) {
                    aiVideosViewModel.syncFlag.postValue(0)
                    closeInteractiveScript()
                }

                // Alignment only acts when the player is 5000 ms or more from the pushed position.
                // Example: push 120.0 gives 120000; a player at 118500 is 1500 away and ignored,
                // one at 110000 is 10000 away and proceeds. Then an open interaction is closed, or
                // the player seeks and plays when isIntertive is true, else follows videoStatus.
                override fun onPushEventProgressAlign(msg: WsPushMsg) {
                    if (aiVideosViewModel.syncFlag.value == 0) {
                        aiVideosViewModel.syncFlag.postValue(1)
                    }
                    msg?.let {
                        val position = it.currentPosition
                        if (position != null) {
                            var wsMsg = position.toDouble()
                            val view = videoView
                            var data = (wsMsg * 1000).toLong()
                            if (view != null && Math.abs(data - view.currentPosition) < 5000) {
                                return
                            }
                        }
                        if (aiInteractiveViewModel.nowInteractiveScript != null) {
                            closeInteractiveScript()
                        } else {
                            seek2Position(it)
                            when (it.isIntertive) {
                                true -> {
                                    aiInteractiveViewModel.videoState.postValue(true)
                                }
                                else -> {
                                    aiInteractiveViewModel.videoState.postValue(it.videoStatus)
                                }

                            }
                        }
                    }
                }

                override fun disconnectionLong() {
                    // 长时间断线时退出跟随状态并关闭互动弹窗
                    if (aiVideosViewModel.syncFlag.value == 1) {
                        aiVideosViewModel.syncFlag.postValue(0)
                        closeInteractiveScript()
                    }
                }

                // Closes the open script only when its position differs from the pushed position
                // by less than 1000; a push without a position does nothing.
                override fun onPushEventIntertiveEnd(msg: WsPushMsg) {
                    var position = msg?.position
                    if (position != null) {
                        var wsMsg = position.toDouble()
                        // 弹窗如果还在弹出，关闭弹窗
                        aiInteractiveViewModel.nowInteractiveScript?.run {
                            if (Math.abs(this.position - wsMsg) < 1000) {
                                com.soldador.baselib.util.LogUtil.e("AiCompanionWebSocketServer", "端时间 text=" + this.position + "," + "督学时间 ：" + msg?.position)
                                closeInteractiveScript()
                            }
                        }
                    }
                }
            })
        }
    }

    //强制关闭弹窗
    private fun closeInteractiveScript() {
        // Does nothing when no script is open. Type 102 with source 1, or any script with source
        // 2, is closed through closeInteractiveH5; all others through closeInteractiveScript.
        aiInteractiveViewModel.nowInteractiveScript?.let {
            if ((it.type == 102 && it.params?.source == 1) || it.params?.source == 2) {
                aiInteractiveViewModel.closeInteractiveH5.postValue(it)
            } else {
                aiInteractiveViewModel.closeInteractiveScript.postValue(it)
            }

        }
    }

    // Clears tick flags, then seeks to the pushed position times 1000 (42.5 gives 42500). A null
    // message changes nothing, and a null position only clears the flags.
    private fun seek2Position(msg: WsPushMsg?) {
        msg?.let {
            TickUtil.resetFlag(interactiveScriptJs)
            it.currentPosition?.let {
                videoView?.seekTo(((it) * 1000).toLong())
            }
        }


    }
}
