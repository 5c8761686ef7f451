/*
 * Wraps an SDK video view and its media controller in a FrameLayout that inflates its own layout
 * and drives playback of a single URL. The host Activity receives reload, prepared, completion,
 * back and tick-list callbacks, but only if it implements Fun4OuterInterface. Call initVideoCfg
 * once after construction and before prepareParam, play, pause or destroy, because it creates the
 * lateinit network detector and wires every listener. Gesture, network, error and progress
 * callbacks all read and write shared fields: videoUrl, isPrepared, errorReason, currentPos and
 * fastForwardPos. They rely on those fields to restore position after errors and to throttle tick
 * questions.
 */
package com.soldador.largeclasshomework.ui.preview

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.easefun.polyvsdk.player.PolyvPlayerLightView
import com.easefun.polyvsdk.player.PolyvPlayerPlayRouteView
import com.easefun.polyvsdk.player.PolyvPlayerVolumeView
import com.easefun.polyvsdk.player.proseminar.ErrorInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.player.proseminar.ProseminarPlayErrorView
import com.easefun.polyvsdk.util.PolyvNetworkDetection
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.easefun.polyvsdk.video.PolyvVideoUtil
import com.easefun.polyvsdk.video.PolyvVideoView
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent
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
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoSRTPreparedListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.ui.preview.video.LcPreviewMediaController
import com.soldador.largeclasshomework.ui.preview.video.LcPreviewSeekBar
import com.soldador.largeclasshomework.ui.preview.video.TickClickListener
import com.soldador.largeclasshomework.util.TickUtil
import com.solvadex.utils.ToastUtil

/**
 *@description  保利威视频播放器视图
 */
class LCPolyvVideoView : FrameLayout {

    /**
     * Per-tick trigger mode read in bindOnPlayingProgressListener. A tick in MODE_CLICK is
     * switched to MODE_AUTO without firing. A tick in MODE_AUTO fires onSeekClick, so a CLICK tick
     * is skipped once before it can trigger.
     */
    enum class TikMode {
        MODE_AUTO,
        MODE_CLICK
    }

    private var mContext: Context? = null
    /**
     * Null when the view is inflated with a non-Activity context. mCallBack is then null too, so
     * every host callback is silently skipped.
     */
    private var mAct: Activity? = null
    private var mParentLayout: ViewGroup? = null

    /**
     * Set only by prepareParam. While it is null or empty, play() returns at once,
     * playWhenPrepared does nothing and a retry from the error view goes to the host's reload.
     */
    private var videoUrl //要播放视频的地址
            : String? = null
    /**
     * A non-zero value makes play() check for a local copy of that specific bitrate instead of any
     * local copy.
     */
    private var bitrate //清晰度
            = 0

    /**
     * Resolved once from the Activity in initialize; every use is null-safe, so a host without the
     * interface gets no callbacks.
     */
    private var mCallBack: Fun4OuterInterface? = null

    fun setParentLayout(view: ViewGroup) {
        mParentLayout = view
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    /**
     * All three constructors funnel here. The layout is inflated with attachToRoot true, so its
     * children become children of this view and the findViewById calls throughout the class
     * resolve against it.
     */
    private fun initialize(context: Context) {
        mContext = context
        mAct = if (context is Activity) context else null
        mCallBack = mAct as? Fun4OuterInterface
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.largeclasshomework_layout_base_preview_video, this, true)
    }

    /**
     * Last reason reported by the play-error listener. onPrepared reads it to decide whether to
     * seek back to currentPos.
     */
    private var errorReason = 0
    /**
     * Looked up with findViewById on every access rather than cached, and null if the layout lacks
     * the id. videoView below works the same way.
     */
    private val mediaController: LcPreviewMediaController?
        get() = findViewById(R.id.media_controller)
    private val videoView: PolyvVideoView?
        get() = findViewById(R.id.videoView)
    private var isCompleted = false
    /**
     * Holds the result of videoView.onActivityStop() from pause(); resume() only resumes playback
     * when it is true.
     */
    private var isPlaying = false
    private var isPrepared = false
    private var isActivityPause = false
    /**
     * Duration in milliseconds, read in onPrepared and shown in the total-time label.
     */
    private var videoDuration = 0
    /**
     * Last position reported by the controller's progress listener. After a re-prepare following
     * error reason 20001, onPrepared seeks back to it.
     */
    private var currentPos = 0L

    fun obtainMediaController(): LcPreviewMediaController? {
        return mediaController
    }

    fun obtainVideoView(): PolyvVideoView? {
        return videoView
    }


    /**
     * The listener is kept here and also forwarded to the controller. The progress-driven
     * automatic trigger uses this stored copy.
     */
    fun setTickClickListener(listener: TickClickListener) {
        mTickClickListener = listener
        mediaController?.setTickClickListener(listener)
    }


    // 绑定卡点回调
    private var mTickClickListener: TickClickListener? = null


    /**
     * Must run before play, prepareParam, pause-driven network checks or destroy: those paths
     * touch networkDetection, which is lateinit and is only created here. Order matters because
     * the controller is attached to the video view before the listeners that call into it are
     * bound.
     */
    fun initVideoCfg() {
        videoView?.let {
            it.setPlayerBufferingIndicator(findViewById(R.id.loading_progress))
        }
        videoView?.let {
            it.setOpenSRT(true)
        }
        videoView?.let {
            it.setOpenPreload(true, 2)
        }

        videoView?.let {
            it.setAutoContinue(true)
        }

        videoView?.let {
            it.setNeedGestureDetector(true)
        }

        videoView?.let {
            // Load and buffer timeouts are both 25 seconds; a buffer timeout reaches
            // onBufferTimeout, which shows a slow-network toast.
            it.setLoadTimeoutSecond(25)
        }
        videoView?.let {
            it.setBufferTimeoutSecond(25)
        }

        videoView?.let {
            it.setSeekType(0) // 设置播放器快进的类型
        }
        videoView?.let {
            it.disableScreenCAP(mAct, false)
        }
        videoView?.let {
            it.setPriorityMode("video")
        }

        // 初始化网络监听
        networkDetection = PolyvNetworkDetection(mAct)
        // Mobile data is allowed immediately, so the mobile-data prompts in onChanged and play()
        // only appear if that allowance is later withdrawn.
        networkDetection.allowMobile()

        initNetworkDetection()
        initMediaController()
        videoView?.setMediaController(mediaController)
        iniListener()
        bindOnPlayingProgressListener()
    }

    private lateinit var networkDetection: PolyvNetworkDetection

    /**
     * 捕获网络状态变化
     */
    private fun initNetworkDetection() {
        // The controller gets the same detector plus the flow-prompt layout and its two buttons,
        // so it can show or handle the mobile-data prompt itself.
        mediaController?.let {
            it.setPolyvNetworkDetetion(
                networkDetection, findViewById(R.id.flow_play_layout), findViewById(R.id.flow_play_button),
                findViewById(R.id.cancel_flow_play_button)
            )
        }

        networkDetection.setOnNetworkChangedListener(object : PolyvNetworkDetection.IOnNetworkChangedListener {
            override fun onChanged(networkType: Int) {
                // Local playback ignores network changes. The !! throws if the layout has no
                // videoView.
                if (videoView!!.isLocalPlay()) {
                    return
                }

                if (networkDetection.isMobileType()) { // 在播放视频过程中, 切换到移动流量网络, 进行提示用户是否继续播放
                    if (!networkDetection.isAllowMobile()) {

                        // Only an actively playing video is paused. The prompt is shown with its
                        // cancel button hidden, so the user must tap the continue button to go on.
                        if (videoView != null && videoView?.isPlaying() == true) {
                            videoView?.pause()

                            val flowPlayLayout = findViewById<LinearLayout>(R.id.flow_play_layout)
                            if (flowPlayLayout != null) {
                                flowPlayLayout.visibility = View.VISIBLE
                            }

                            val cancelFlowPlayButton = findViewById<TextView>(R.id.cancel_flow_play_button)
                            if (cancelFlowPlayButton != null) {
                                cancelFlowPlayButton.visibility = View.GONE
                            }

                        }
                    }
                } else if (networkDetection.isWifiType()) {
                    // 切换到wifi, 流量提示显示时自动继续播放
                    if (findViewById<LinearLayout>(R.id.flow_play_layout).visibility == View.VISIBLE) {
                        // Coming back to Wi-Fi while the prompt is visible hides it and resumes. A
                        // player still in playback state just starts again; otherwise play()
                        // reloads the URL from scratch.
                        findViewById<LinearLayout>(R.id.flow_play_layout).visibility = View.GONE
                        if (videoView != null && videoView!!.isInPlaybackState()) {
                            videoView?.start()
                        } else {
                            this@LCPolyvVideoView.play()
                        }
                    }
                }
            }
        })
    }

    private fun initMediaController() {
        // Retry code 1, or a missing URL, asks the host to reload everything; any other code
        // replays the current URL through play(), which releases and reopens the player.
        findViewById<ProseminarPlayErrorView>(R.id.errorView).setRetryPlayListener(object : ProseminarPlayErrorView.IRetryPlayListener {
            override fun onRetry(code: Int) {
                if (code == 1 || TextUtils.isEmpty(videoUrl)) {
                    mCallBack?.reload()
                } else {
                    this@LCPolyvVideoView.play()
                }
            }
        })
        findViewById<ProseminarPlayErrorView>(R.id.errorView).setShowRouteViewListener(object : ProseminarPlayErrorView.IShowRouteViewListener {
            override fun onShow() {
                findViewById<PolyvPlayerPlayRouteView>(R.id.polyv_player_play_route_view)?.show(videoView)
            }
        })
        // The error view starts hidden and is shown only by the error listener or showError.
        findViewById<ProseminarPlayErrorView>(R.id.errorView).hide()

        mediaController?.setMediaPlayer(videoView)
        mediaController?.setDebug(false)

        mediaController?.initConfig(findViewById<RelativeLayout>(R.id.rl_root_lc_video))

        PolyvScreenUtils.generateHeight16_9(mAct)

        // Fixes the controller to landscape with the proseminar style, play button and seek bar
        // on, and the report button off.
        mediaController?.changeToLandscape()
        mediaController?.uiProseminarStyle()
        mediaController?.setFirstOpen(false)
        mediaController?.uiPlay(true)
        mediaController?.uiSeekBar(true)
        mediaController?.uiReport(false)


        // The controller's back button is forwarded to the host, which decides how to leave the
        // player.
        mediaController?.setOnClickBackPressedListener(object : Proseminar.OnClickBackPressedListener {
            override fun onClickBackPressed(currentModel: View?) {
                mCallBack?.backOfMedia()
            }
        })
        mediaController?.setOnClickUiReportListener(object : Proseminar.OnClickUiReportListener {
            override fun onClickUiReport(currentModel: View?) {
            }
        })
    }

    private fun iniListener() {
        videoView?.setOnPlayPauseListener(object : IPolyvOnPlayPauseListener {
            override fun onPlay() {
                LogUtils.i("视频播放开始播放!!!")
            }

            override fun onPause() {
                LogUtils.i("视频播放暂停!!!")
            }

            override fun onCompletion() {
                LogUtils.i("onCompletion() 视频播放结束!!!")
            }
        })

        (videoView as PolyvVideoViewListenerEvent?)?.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            // Runs when the player finishes preparing a source. It marks the view prepared and
            // lets playWhenPrepared show the controller if a URL is already set. Then it restores
            // position: the controller's errorRetryPosition wins when positive; otherwise
            // currentPos is used only when the last error was 20001, and errorReason is cleared so
            // the restore happens once. Example: error 20001 at 65000 ms, then retry, then
            // prepared, then seekTo(65000).
            override fun onPrepared() {
                LogUtils.i("视频资源准备好了....")
                isPrepared = true
                playWhenPrepared()
                videoDuration = videoView?.getDuration() ?: 0
                findViewById<TextView>(R.id.tv_time_progress_total).text = PolyvTimeUtils.generateTime(videoDuration.toLong())
                // 恢复进度
                if( (mediaController?.errorRetryPosition ?: 0L) > 0  ) {
                    LogUtils.d("errorRetryPosition=" + mediaController?.errorRetryPosition)
                    videoView!!.seekTo(mediaController?.errorRetryPosition ?: 0L)
                } else if (currentPos != 0L && errorReason == 20001) {
                    videoView!!.seekTo(currentPos)
                    errorReason = 0
                }
                mCallBack?.onMediaPrepared()
            }
        })

        videoView?.setOnVideoStatusListener(object : IPolyvOnVideoStatusListener {
            override fun onStatus(status: Int) { //判断状态是否正常
                // Any status below 60 shows a toast with the raw value; anything else is only
                // logged.
                if (status < 60) {
                    ToastUtil.showToast("状态错误 $status")

                } else {
                    LogUtils.d(String.format("状态正常 %d", status))
                }
            }
        })
        videoView?.setOnVideoTimeoutListener(object : IPolyvOnVideoTimeoutListener {
            //缓冲超时的回调
            override fun onBufferTimeout(millisecond: Int, retryCount: Int) {
                ToastUtil.showToast("视频加载速度缓慢，请调整网络")
            }
        })

        videoView?.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            // The parameter shadows the field, hence the qualified assignment. Returning true
            // reports the error as handled here, after the error view has been shown with that
            // reason.
            override fun onVideoPlayError(errorReason: Int): Boolean {
                LogUtils.e("视频播放失败, errorReason = $errorReason")
                this@LCPolyvVideoView.errorReason = errorReason
                findViewById<ProseminarPlayErrorView>(R.id.errorView)?.show(errorReason, videoView)
                return true
            }
        })
        (videoView as PolyvVideoViewListenerEvent?)?.setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            // Marks completion and notifies the host; play() clears the flag again for the next
            // load.
            override fun onCompletion() {
                LogUtils.i("OnCompletionListener 视频播放结束!!!")
                isCompleted = true
                mCallBack?.onVideoCompleted()
            }
        })
        videoView?.setOnVideoSRTPreparedListener(object : IPolyvOnVideoSRTPreparedListener {
            override fun onVideoSRTPrepared() {
                mediaController?.preparedSRT(videoView)
            }
        })

        // 左边上滑设置亮度
        videoView!!.setOnGestureLeftUpListener(object : IPolyvOnGestureLeftUpListener {
            // Each callback raises brightness by 5, capped at 100 (98 becomes 103, then 100). The
            // down listener below mirrors this with a floor of 0. A locked controller ignores the
            // gesture, and the light view receives the end flag so it can hide when the swipe
            // finishes.
            override fun callback(isVerticalFullScreen: Boolean, end: Boolean) {
                LogUtils.d(String.format("LeftUp %b %b brightness %d", isVerticalFullScreen, end, videoView!!.getBrightness(mAct)))
                if (mediaController != null && mediaController!!.isLocked()) {
                    return
                }
                mediaController?.hide()
                var brightness = videoView?.getBrightness(mAct) ?: 0
                brightness += 5
                if (brightness > 100)
                    brightness = 100
                videoView?.setBrightness(mAct, brightness)
                findViewById<PolyvPlayerLightView>(R.id.polyv_player_light_view)?.setViewLightValue(brightness, end)
            }
        })
        // 左边下滑设置亮度
        videoView!!.setOnGestureLeftDownListener(object : IPolyvOnGestureLeftDownListener {
            override fun callback(isVerticalFullScreen: Boolean, end: Boolean) {
                LogUtils.d(String.format("LeftDown %b %b brightness %d", isVerticalFullScreen, end, videoView!!.getBrightness(mAct)))
                if (mediaController != null && mediaController!!.isLocked()) {
                    return
                }
                mediaController?.hide()
                var brightness = videoView?.getBrightness(mAct) ?: 0
                brightness -= 5
                if (brightness < 0)
                    brightness = 0
                videoView?.setBrightness(mAct, brightness)
                findViewById<PolyvPlayerLightView>(R.id.polyv_player_light_view)?.setViewLightValue(brightness, end)
            }
        })
        // 右边上滑设置音量
        videoView!!.setOnGestureRightUpListener(object : IPolyvOnGestureRightUpListener {
            // Volume moves in steps of 10, capped at 100 (95 becomes 100); the down listener
            // clamps at 0 the same way.
            override fun callback(isVerticalFullScreen: Boolean, end: Boolean) {
                LogUtils.d(String.format("RightUp %b %b volume %d", isVerticalFullScreen, end, videoView!!.getVolume()))
                if (mediaController != null && mediaController!!.isLocked()
                ) {
                    return
                }
                mediaController?.hide()
                var volume = videoView?.getVolume() ?: 0
                volume += 10
                if (volume > 100)
                    volume = 100
                videoView?.setVolume(volume)
                findViewById<PolyvPlayerVolumeView>(R.id.polyv_player_volume_view)?.setViewVolumeValue(volume, end)
            }
        })
        // 右边下滑设置音量
        videoView!!.setOnGestureRightDownListener(object : IPolyvOnGestureRightDownListener {
            override fun callback(isVerticalFullScreen: Boolean, end: Boolean) {
                LogUtils.d(String.format("RightDown %b %b volume %d", isVerticalFullScreen, end, videoView!!.getVolume()))
                if (mediaController != null && mediaController!!.isLocked()) {
                    return
                }
                mediaController?.hide()
                var volume = videoView?.getVolume() ?: 0
                volume -= 10
                if (volume < 0)
                    volume = 0
                videoView?.setVolume(volume)
                findViewById<PolyvPlayerVolumeView>(R.id.polyv_player_volume_view)?.setViewVolumeValue(volume, end)
            }
        })

        // 左右移动设置进度
        bindSwipeLeftRightListener()

        //单击控制器的UI显示和隐藏
        videoView!!.setOnGestureClickListener(object : IPolyvOnGestureClickListener {
            // Taps are ignored unless the player is in playback state or completed after an
            // exception; otherwise each tap toggles the controller's visibility.
            override fun callback(isVerticalFullScreen: Boolean, end: Boolean) {
                if (!videoView!!.isInPlaybackState() && !videoView!!.isExceptionCompleted()) {
                    return
                }
                if (mediaController != null) {
                    if (mediaController!!.isShowing()) {
                        mediaController?.hide()
                    } else {
                        mediaController?.show()
                    }
                }
            }
        })

        //双击控制播放和暂停
        videoView!!.setOnGestureDoubleClickListener(object : IPolyvOnGestureDoubleClickListener {
            // Double-tap toggles play/pause through the controller, so its UI state follows. It
            // does nothing when the controller is locked or the player has no playable state.
            override fun callback() {
                LogUtils.i("Double Clicked!!")
                if (mediaController != null && mediaController!!.isLocked()) {
                    return
                }
                if (!videoView!!.isInPlaybackState() && !videoView!!.isExceptionCompleted()) {
                    return
                }
                if (mediaController != null && !mediaController!!.isLocked()) {
                    mediaController?.playOrPause()
                }
            }
        })
        bindOnSeekChangeListener()

        // 切换线路回调
        findViewById<PolyvPlayerPlayRouteView>(R.id.polyv_player_play_route_view)?.setChangeRouteListener(object : PolyvPlayerPlayRouteView.IChangeRouteListener {
            // Choosing a route hides the error view first, then asks the player to switch to the
            // selected line.
            override fun onChange(route: Int) {
                findViewById<ProseminarPlayErrorView>(R.id.errorView)?.hide()
                videoView?.changeRoute(route)
            }
        })

    }

    /**
     * Target position in milliseconds, accumulated across callbacks of one horizontal swipe. Zero
     * means no swipe is in progress, so the first callback seeds it from the current position, and
     * each end resets it to 0. A left swipe that passes the start is held at -1 rather than 0 so
     * the next callback does not reseed it.
     */
    private var fastForwardPos = 0
    /**
     * 绑定左右滑动手势
     */
    private fun bindSwipeLeftRightListener() {
        // 左滑后退
        videoView?.setOnGestureSwipeLeftListener(object : IPolyvOnGestureSwipeLeftListener {
            // Each non-end callback subtracts length seconds. Example: at 30000 ms, length 5 gives
            // 25000; length 30 then gives -5000, stored as -1. At the end, -1 is clamped to 0, the
            // player seeks to 0 and restarts if it had completed.
            override fun callback(isVerticalFullScreen: Boolean, length: Int, end: Boolean) {
                LogUtils.d(String.format("SwipeLeft %b %b", isVerticalFullScreen, end))

                if (mediaController != null && mediaController!!.isLocked()) {
                    return
                }
                if (end) {
                    LogUtils.i("左滑快退结束, 重置标记位")
                }
                mediaController?.hideTickTips()
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView?.getCurrentPosition() ?: 0

                }
                if (end) {
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0
                    }
                    videoView?.seekTo(fastForwardPos)
                    if (videoView != null && videoView!!.isCompletedState()) {
                        videoView?.start()
                    }
                    fastForwardPos = 0
                } else {
                    fastForwardPos -= 1000 * length
                    // 快退到最前端时标记为 -1
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1
                    }
                }
                setViewProgressValue(fastForwardPos, videoView!!.getDuration(), end, false)
            }
        })
        // 右滑快进
        videoView!!.setOnGestureSwipeRightListener(object : IPolyvOnGestureSwipeRightListener {
            // Mirrors the left swipe, adding length seconds capped at the duration. Example:
            // duration 120000, position 100000, length 30 gives 130000, capped at 120000. At the
            // end, a completed video is only seeked and restarted if the target differs from the
            // duration, so swiping to the very end does not replay it.
            override fun callback(isVerticalFullScreen: Boolean, length: Int, end: Boolean) {
                LogUtils.d(String.format("SwipeRight %b %b", isVerticalFullScreen, end))
                LogUtils.d("currentPosition: " + videoView!!.getCurrentPosition() + "==watchMaxTime: " + mediaController?.getWatchMaxTime())
                if (mediaController != null && mediaController!!.isLocked()) {
                    return
                }
                if (end) {
                    LogUtils.i("右滑快进结束, 重置标记位")
                }
                mediaController?.hideTickTips()
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView!!.getCurrentPosition()
                }
                if (end) {
                    if (fastForwardPos > videoView!!.getDuration()) {
                        fastForwardPos = videoView!!.getDuration()
                    }
                    if (!videoView!!.isCompletedState()) {
                        videoView?.seekTo(fastForwardPos)
                    } else if (videoView!!.isCompletedState() && fastForwardPos != videoView!!.getDuration()) {
                        videoView?.seekTo(fastForwardPos)
                        videoView?.start()
                    }
                    fastForwardPos = 0
                } else {
                    fastForwardPos += 1000 * length
                    if (fastForwardPos > videoView!!.getDuration()) {
                        fastForwardPos = videoView!!.getDuration()
                    }
                }
                setViewProgressValue(fastForwardPos, videoView!!.getDuration(), end, true)
            }
        })
    }


    /**
     * 在手势滑动改变播放位置时，进行畫面的更新，如显示，滑动的时间
     *
     * @param pos
     * @param totaltime
     */
    fun setViewProgressValue(pos: Int, totaltime: Int, end: Boolean, isRightSwipe: Boolean) {
        // Shows the time overlay while a swipe is in progress and hides it on end. A visible
        // controller is re-shown with -1 during the drag and with the default on end. pos is
        // clamped to 0..totaltime, so the -1 marker from a left swipe displays as 0. Only the
        // current label is written, with a trailing slash; the total label is filled in
        // onPrepared.
        var pos = pos
        findViewById<LinearLayout?>(R.id.ll_time_progress)?.visibility = if (end) View.GONE else View.VISIBLE
        if (mediaController != null) {
            if (mediaController!!.isShowing() && !end) {
                mediaController?.show(-1)
            }
        }
        if (end) {
            mediaController?.let {
                if (it.isShowing()) {
                    it.show()
                }
            }
        }
        if (pos < 0) {
            pos = 0
        }
        if (pos > totaltime) {
            pos = totaltime
        }
        findViewById<TextView>(R.id.tv_time_progress_current)?.text = PolyvTimeUtils.generateTime(pos.toLong()) + "/"
    }


    /**
     * 设置进度拖动控制器的监听
     */
    private fun bindOnSeekChangeListener() {
        // The controller enforces the seek limits itself; these callbacks only log the direction
        // or toast when a seek past the maximum watched position, or any forward seek, is refused.
        mediaController?.setOnSeekChangeListener(object : Proseminar.OnSeekChangeListener {
            override fun onSeekToChange(isFastForwad: Boolean) {
                if (isFastForwad) {
                    LogUtils.d("快进")
                } else {
                    LogUtils.d("后退")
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

    /**
     * 绑定回调
     */
    private fun bindOnPlayingProgressListener() {
        // 用于触发卡点题
        mediaController?.setOnPlayingProgressListener { currentPos, info ->
            LogUtils.d(String.format("onPlayingProgress, currentPos = %s", info?.position))
            // The lambda parameter shadows the field, hence the qualified assignment. The position
            // is stored even when there is no tick list, so onPrepared can restore it later.
            this@LCPolyvVideoView.currentPos = info?.position ?: 0L
            // 若存在卡点题，做对应的处理
            val list = mCallBack?.obtainTickList()
            // The tick list is fetched from the host on every progress event, so host changes take
            // effect immediately; a null or empty list skips all tick handling.
            if (!list.isNullOrEmpty()) {
                // 实时监听最近一个的卡点题
                val data = TickUtil.tickData(list, info?.position ?: 0L)
                if (data != null && data.index < list.size) {
                    LogUtils.d("TikTime, mode auto, data = $data")
                    // A tick is handled at most once per 1000 ms. If its lastHandleTime was 400 ms
                    // ago it is skipped; 5000 ms ago it is handled. The timestamp is refreshed
                    // whether the tick fired or was only switched from MODE_CLICK to MODE_AUTO.
                    if (System.currentTimeMillis() - data.lastHandleTime > 1000) {  // 防止快进、快退频繁触发
                        when (data.mode) {
                            TikMode.MODE_CLICK -> data.mode = TikMode.MODE_AUTO
                            TikMode.MODE_AUTO -> {
                                mTickClickListener?.onSeekClick(data)
                            }
                            else -> data.mode = TikMode.MODE_AUTO
                        }
                        data.lastHandleTime = System.currentTimeMillis()
                    }
                }
            }
        }

    }


    /**
     * Needs both a prepared source and a URL. It runs from onPrepared and from prepareParam, so
     * whichever of the two comes last hides the error view and shows the controller.
     */
    private fun playWhenPrepared() {
        if (isPrepared && !TextUtils.isEmpty(videoUrl)) {
            findViewById<ProseminarPlayErrorView>(R.id.errorView)?.hide()
            mediaController?.preparedView()
            mediaController?.show()
        }
    }

    /**
     * Sets the URI directly without releasing the player, unlike play(), and shows the controller
     * at once if the player was already prepared.
     */
    fun prepareParam(url: String?) {
        videoUrl = url
        videoView?.setVideoURI(Uri.parse(url))
        playWhenPrepared()
    }

    fun play() {
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }


        // With mobile data disallowed and no local copy for this URL, and for this bitrate when
        // one is set, playback stops here. The flow prompt is shown instead, and its button calls
        // play() again after allowing mobile data.
        if (networkDetection.isMobileType() && !networkDetection.isAllowMobile()) {
            val hasLocalVideo: Boolean = if (bitrate != 0) {
                PolyvVideoUtil.validateLocalVideo(videoUrl ?: "", bitrate).hasLocalVideo()
            } else {
                PolyvVideoUtil.validateLocalVideo(videoUrl ?: "").hasLocalVideo()
            }
            if (!hasLocalVideo) {
                // 通过流量播放
                findViewById<TextView>(R.id.flow_play_button)
                    .setOnClickListener(flowButtonOnClickListener)
                findViewById<LinearLayout>(R.id.flow_play_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cancel_flow_play_button).visibility = View.GONE
                return
            }
        }


        // Releases the old source and resets the controller and labels before loading the path
        // again. isPrepared and isCompleted are cleared so the next onPrepared redoes the prepared
        // UI work.
        videoView!!.release()
        mediaController?.hide()
        mediaController?.resetView()
        findViewById<ProgressBar>(R.id.loading_progress)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_time_progress_total)?.text = 0.toString()

        videoView?.setPriorityMode("video")
        videoView?.setVideoPath(videoUrl ?: "")
        isPrepared = false
        isCompleted = false
    }

    fun showOrHideProgress(show: Boolean) {
        findViewById<ProgressBar>(R.id.loading_progress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showError(@ErrorInfo errorInfo: Int) {
        findViewById<ProseminarPlayErrorView>(R.id.errorView)?.show(errorInfo, videoView)
    }

    /**
     * Only resumes when pause() recorded that the player was playing, so a video the user had
     * paused stays paused.
     */
    fun resume() {
        isActivityPause = false
        if (isPlaying) {
            videoView?.onActivityResume()
            mediaController?.resume()
        }
    }

    /**
     * Meant to pair with resume() in the host's lifecycle. It saves whether playback was running,
     * and throws if the layout has no videoView.
     */
    fun pause() {
        isActivityPause = true

        mediaController?.pause()
        isPlaying = videoView!!.onActivityStop()
    }

    /**
     * Requires initVideoCfg to have run, since networkDetection is lateinit.
     */
    fun destroy() {
        videoView?.destroy()
        mediaController?.disable()
        mediaController?.destroy()
        networkDetection.destroy()
    }

    /**
     * Toggles through the controller only when the state differs, so repeated calls never flip
     * playback back; pauseVideo below works the same way.
     */
    fun playVideo() {
        if (videoView != null && !videoView!!.isPlaying()) {
            mediaController?.playOrPause()
        }
    }

    fun pauseVideo() {
        if (videoView != null && videoView!!.isPlaying()) {
            mediaController?.playOrPause()
        }
    }

    /**
     * The user's consent to mobile data: it allows mobile use, hides the prompt and calls play()
     * again, which now passes the mobile-data check.
     */
    private val flowButtonOnClickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(v: View?) {
            networkDetection.allowMobile()
            val flowPlayLayout = findViewById<LinearLayout>(R.id.flow_play_layout)
            if (flowPlayLayout != null) {
                flowPlayLayout.visibility = View.GONE
            }
            play()
        }
    }

    /**
     * Implemented by the host Activity and looked up once in initialize. obtainTickList is called
     * on every progress event, and its entries' mode and lastHandleTime are changed in place by
     * this view.
     */
    interface Fun4OuterInterface {
        /**
         * 重新加载
         */
        fun reload()

        /**
         * 当监听到视频播放完毕
         */
        fun onVideoCompleted()

        /**
         * 资源加载完毕
         */
        fun onMediaPrepared()

        /**
         * 拿取当前的卡点题
         */
        fun obtainTickList(): List<LcPreviewSeekBar.TickData>?
        
        /**
         * 点击返回
         */
        fun backOfMedia()
    }

}
