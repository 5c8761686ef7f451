/*
 * Runs a lesson room that plays either a live class or an AI video (chosen by mType) in the Polyv
 * player, and keeps the video in step with wall-clock time. Playback pauses for scripted
 * interactions, which appear as web overlay fragments or as a countdown. Three fields form the
 * sync clock: mCurrentFragmentDuration is the video position at mIntoClassTime, and
 * mCountDownTotal is the interaction time spent since then, so the expected position is fragment +
 * (now − mIntoClassTime − mCountDownTotal). A WebSocket session runs a chained handshake (login,
 * join, room info), then a 4 s heartbeat that reconnects after three missed replies. Subclasses
 * supply the socket URL, the script, the overlay fragments and hooks such as requestGoToClassLive,
 * onWebSocketMessage and initAgora.
 */
package com.soldador.axxdtlive.activity.liveroom

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.RelativeLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.SDKKeys
import com.easefun.polyvsdk.PolyvBitRate
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.player.proseminar.ProseminarPlayErrorView
import com.easefun.polyvsdk.player.proseminar.ProseminarVideoView
import com.easefun.polyvsdk.util.PolyvNetworkDetection
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.axxdtlive.R
import com.soldador.axxdtlive.activity.liveroom.timer.TimerManage
import com.soldador.axxdtlive.activity.liveroom.web.AppAnswerFragment
import com.soldador.axxdtlive.activity.liveroom.web.AppRankFragment
import com.soldador.axxdtlive.activity.liveroom.web.RedBagFragment
import com.soldador.axxdtlive.entity.DTLiveStatusBean
import com.soldador.axxdtlive.entity.Event
import com.soldador.axxdtlive.entity.InteractStatusBean
import com.soldador.axxdtlive.entity.Script
import com.soldador.axxdtlive.utils.ScreenDisplayUtil
import com.soldador.axxdtlive.webkit.GSWebView
import com.soldador.axxdtlive.webkit.GSWebViewProvider
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.brararel.player.IPlayerView
import com.brararel.player.NavPlayer
import com.brararel.player.OnPlayerStatusListener
import com.lzy.okgo.model.Response

import java.util.Locale

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

import kotlinx.android.synthetic.main.dtlive_activity_liveroom.*

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONException

/**
 * Open base for the room screen; it also receives mNavPlayer callbacks through
 * OnPlayerStatusListener, because play() registers this activity before recreating the player.
 */
open class DTBaseActivity : BaseActivity(), OnPlayerStatusListener {

    /**
     * The only interaction countdown; startTimer cancels it before creating a new one, so at most
     * one runs at a time.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Becomes true in the first onPrepared; startPlayAiVideo then seeks within the loaded video
     * instead of setting a new vid.
     */
    protected var mIStartPlaying: Boolean = false

    /**
     * Set by requestTeacherChangeTime when the server reports an interaction already running;
     * startTimer and the prepare calibration each consume it once and clear it.
     */
    protected var mInteractInit: Boolean = false
    /**
     * Milliseconds left of that running interaction; calibration first subtracts a fixed 1000 and
     * the preload time from it.
     */
    protected var mCountDown: Long = 0//互动时距离结束的时间

    //直播间ID
    protected var mChannelName = ""
    /**
     * Filled from data.roomId in the room-info reply, or "" when that field is missing.
     */
    private var mRoomId = ""
    protected var mMainClassId: String? = ""
    protected var mSmallClassId: String? = ""
    protected var mLessonId: String? = ""
    protected var mType: String? = ""

    protected var mHasWhiteBoardPermission: Boolean? = false
    protected var mWhiteBoardStatus: Boolean = false
    protected var mWhiteBoardConnectStatus: Boolean = false

    /**
     * Copied into mInteractStatus.type when playback starts; wsSendProgress reports it while the
     * player is paused.
     */
    protected var mCurrentType: Int? = 0

    /**
     * Shared record of the latest interaction event: aiTickData fills it, showInteractStatus
     * prints it and wsSendProgress reports its flag, index and type.
     */
    protected val mInteractStatus: InteractStatusBean by lazy {
        InteractStatusBean()
    }

    //websocket
    protected var mSocket: WebSocket? = null//Web socket
    /**
     * The pending heartbeat task; it is kept so that each reschedule or onDestroy can remove it
     * from mHandler before a new one is posted.
     */
    private var wsHeartBeatRunnable: Runnable? = null
    /**
     * The createTime of the last heartbeat reply. The runnable compares it with lastHeartBeatTime:
     * if the two are equal, no reply arrived during the last interval.
     */
    private var currHeartBeatTime: Long = 0L//心跳回调
    private var lastHeartBeatTime: Long = 0//上次心跳
    /**
     * Counts consecutive intervals without a heartbeat reply; the third one closes the socket and
     * reconnects, and any reply resets the count to 0.
     */
    private var ws_heartbeat_fail_count = 0//心跳失败的次数

    //progress
    protected var mIntoClassTime: Long = 0L//进入直播间时间
    /**
     * Milliseconds of interaction pauses since mIntoClassTime; the drift check subtracts them from
     * elapsed time, and a resync or requestGoToClassLive resets the value to 0.
     */
    private var mCountDownTotal: Long = 0L//互动，回答完题目的加载时间
    /**
     * Parsed from the "endTime" extra; checkLiveStatus moves it forward 30 minutes each time the
     * class-over dialog fires.
     */
    private var mEndTime: Long = 0L//直播结束时间
    /**
     * Load time, rounded down to whole seconds, added to the seek target so the video catches up
     * with the time spent loading.
     */
    private var mPreLoadPlayTime: Long = 0L//视频播放的预加载时间
    private var mStartLoadVideoTime: Long = 0L//视频加载开始的时间

    /**
     * Video position in ms that lines up with mIntoClassTime; it is the seek target on prepare and
     * the baseline of the drift check.
     */
    protected var mCurrentFragmentDuration: Long = 0L//当前应该播放的时间


    //协议
    private val WS_LIVE_PROTOCOL = "rmhttp1"//互动直播用户心跳和加入房间协议
    private val WS_VOD_PROTOCOL  = "ONLINESUBCLASS"//点播用户心跳和加入房间协议

    protected val mNavPlayer: IPlayerView by lazy {
        NavPlayer()
    }

    /**
     * Overlay commands for handleWebFragment. HIDE_ALL_WEB (0) is the lowest valid value, anything
     * below it is ignored, and backGroundMsg uses -1 for "nothing pending".
     */
    protected var HIDE_ALL_WEB = 0
        private set
    protected val SHOW_ANSWER_WEB = 1
    protected val SHOW_RANK_WEB = 2
    protected val SHOW_RED_BAG_WEB = 5
    protected val HIDE_ANSWER_WEB = 3
    protected val HIDE_RANK_WEB = 4
    protected val HIDE_RED_BAG_WEB = 6

    /**
     * The listener is set before reCreate, so the onPrepared that reCreate leads to reaches this
     * activity.
     */
    protected fun play(name: String) {
        mNavPlayer.setOnPlayerStatusListener(this)
        mNavPlayer.reCreate(name)
    }

    override fun onCompletion(tag: Int) {

    }

    /**
     * A prepare that arrives while already playing does not call play() a second time.
     */
    override fun onPrepared(tag: Int) {
        if (!mNavPlayer.isPlaying()) {
            mNavPlayer.play()
        }
    }

    /**
     * The steps depend on order: the intent extras must be read before mChannelName is built, and
     * the layout must be set before the player views are configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//保持亮屏
        setContentView(R.layout.dtlive_activity_liveroom)
        if (STBaseConstants.isDebug) {
            tvLog.visibility = View.VISIBLE
        }
        TimerManage.getInstance().start()
        initData()
        // Built from the extras just read, for example "12" and "34" give "12_34"; when both
        // extras are missing it is "_".
        mChannelName = mSmallClassId + "_" + mLessonId
        initPolyvConfig()
        initPolyvListener()
        initNetType()
    }

    /**
     * A missing extra becomes "", and a missing endTime becomes "0". A non-numeric endTime makes
     * toLong throw NumberFormatException, which ends onCreate.
     */
    private fun initData() {
        if (intent != null) {
            intent.apply {
                mMainClassId = getStringExtra("mainClassId") ?: ""
                mSmallClassId = getStringExtra("smallClassId") ?: ""
                mLessonId = getStringExtra("lessonId") ?: ""
                mType = getStringExtra("type") ?: ""
                mEndTime = (getStringExtra("endTime") ?: "0").toLong()
            }
        }
        // Cached for the margin arithmetic in setBusinessLogoLocation and setVolumeLocation.
        mScreenHeight = ScreenDisplayUtil.getDisplayHeight(mContext)
        mPlayerHeight = ScreenDisplayUtil.getVideoPlayerHeight(mContext)
    }

    private fun initPolyvConfig() {
        // The app id and secret arrive through the callback and go straight into initConfigP; they
        // are never stored in a field.
        SDKKeys.getSdkKey({ appId, appSecret ->
            PolyvSDKClient.getInstance().initConfigP(ProseminarVideoView::class.java, appId, appSecret, applicationContext)
        })
        // Cache, preload and timeout settings are fixed here, before a vid is set: a 20 s cache,
        // preload of 60, and 25 s load and buffer timeouts.
        polyv_video_view.setMaxCacheDuration(20)
        polyv_video_view.setOpenPreload(true, 60)
        polyv_video_view.setLoadTimeoutSecond(true, 25)
        polyv_video_view.setBufferTimeoutSecond(true, 25)
        polyv_video_view.setSeekType(1)
        // The controller is bound to the root view and switched to landscape before the player
        // takes it as its media controller.
        dtlive_media_controller.initConfig(mRootView as ViewGroup)
        dtlive_media_controller.changeToLandscape()
        polyv_video_view.setMediaController(dtlive_media_controller)
        polyv_video_view.setPlayerBufferingIndicator(loading_progress)

        // Debug builds keep the player's default volume; other builds set it to 75.
        if (!STBaseConstants.isDebug) {
            polyv_video_view.setVolume(75)
        }

        polyv_video_view.changeBitRate(PolyvBitRate.liuChang.num)
        // The viewer id is a fixed prefix followed by STBaseConstants.userId.
        PolyvSDKClient.getInstance().setViewerId("TSM#C_SS#" + STBaseConstants.userId)
    }

    /**
     * polyv播放器监听
     */
    private fun initPolyvListener() {
        //播放器相关监听
        polyv_video_view.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            // For AI video this calibrates the seek target before starting. The load time is
            // rounded down to whole seconds, for example 2730 ms becomes 2000. With no running
            // interaction the target moves forward by that amount, unless that would pass the
            // video's duration. With a running interaction, mCountDown loses 1000 plus the load
            // time. For example, 2500 − 1000 − 2000 = −500: the interaction ended while loading,
            // so mInteractInit clears and the target moves 500 ms forward. A positive remainder
            // instead moves the target back 1000 ms.
            override fun onPrepared() {
                polyv_player_play_error_view.hide()
                teacherComeContainer.visibility = View.GONE
                imgVolume.visibility = View.VISIBLE
                setVolumeLocation(imgVolume)
                if (mType == VIDEO_TYPE) {
                    businessLogo.visibility = View.VISIBLE
                    setBusinessLogoLocation(businessLogo)
                    //计算预加载时间
                    mPreLoadPlayTime = System.currentTimeMillis() - mStartLoadVideoTime
                    mPreLoadPlayTime = mPreLoadPlayTime / 1000 * 1000
                    if (mInteractInit) {
                        mCountDown -= 1000
                        mCountDown -= mPreLoadPlayTime
                        if (mCountDown <= 0) {
                            mInteractInit = false
                            // mCountDown is zero or negative here, so subtracting it moves the
                            // target forward by the overrun; the next check undoes this if the
                            // target would reach the end of the video.
                            mCurrentFragmentDuration -= mCountDown
                            if (mCurrentFragmentDuration >= polyv_video_view.duration) {
                                mCurrentFragmentDuration += mCountDown
                            }
                        } else {
                            mCurrentFragmentDuration -= 1000
                        }
                    } else {
                        mCurrentFragmentDuration += mPreLoadPlayTime
                        if (mCurrentFragmentDuration >= polyv_video_view.duration) {
                            mCurrentFragmentDuration -= mPreLoadPlayTime
                        }
                    }
                    LogUtil.d("校准时间：$mPreLoadPlayTime")
                    // Cleared so that a later calibration never reuses this load time.
                    mPreLoadPlayTime = 0//置空
                    polyv_video_view.seekTo(mCurrentFragmentDuration)
                }
                // The wall-clock baseline resets only after the seek, so the drift clock starts at
                // the position just sought to.
                mIntoClassTime = System.currentTimeMillis()
                polyv_video_view.start()
                mIStartPlaying = true

                // Mirrors the playback state into mInteractStatus for wsSendProgress.
                mInteractStatus.interactInit = mInteractInit
                mInteractStatus.type = mCurrentType
            }
        })
        polyv_video_view.setOnVideoTimeoutListener(IPolyvOnVideoTimeoutListener { _, _ -> })
        polyv_video_view.setOnVideoStatusListener(IPolyvOnVideoStatusListener { _ -> })
        polyv_video_view.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            // Logs the reason code and hands it to the error view, whose retry button leads back
            // to requestGoToClassLive.
            override fun onVideoPlayError(playErrorReason: Int): Boolean {
                LogUtil.d("playErrorReason: $playErrorReason")
                polyv_player_play_error_view.show(playErrorReason)
                return true
            }
        })
        //播放失败
        polyv_player_play_error_view.setRetryPlayListener(object : ProseminarPlayErrorView.IRetryPlayListener {
            // Retry uses the same path as the network and drift handlers, so a subclass's
            // requestGoToClassLive controls how playback restarts.
            override fun onRetry(playErrorReason: Int) {
                requestGoToClassLive()
            }
        })
        dtlive_media_controller.setOnPlayingProgressListener(object : Proseminar.OnPlayingProgressListener {
            // Ticks that arrive while the player is paused are ignored, so nothing is triggered or
            // resynced during an interaction countdown.
            override fun onPlayingProgress(loadTime: Int, info: PlayingProgressInfo) {
                if (!polyv_video_view.isPlaying) {
                    return
                }
                if (mType == VIDEO_TYPE) {
                    // aiTickData marks the event as read, so each scripted event fires at most
                    // once per load of mEventList.
                    val aiTickData = aiTickData(mEventList, info.position)
                    showInteractStatus()
                    if (aiTickData != null) {
                        LogUtil.d("进度回调" + info.position + "====" + aiTickData.position)
                        when (aiTickData.type) {
                            101 -> {//红包
                                // After joining during a running interaction, the event only
                                // counts down the remaining mCountDown (startTimer substitutes it)
                                // and skips the web page.
                                if (mInteractInit) {
                                    var duration = getAiDuration(aiTickData) * 1000L
                                    showAiTime()
                                    startTimer(duration)
                                    return
                                }
                                // When the red-bag page is not loaded yet, loading starts now so
                                // later events can use it, and this event only gets a countdown.
                                if (!mIsLoadRedBagSuccess) {
                                    mRedBagWebViewProvider.getWebView().loadUrl("${AI_H5_ROUTE}#/appRedBag")
                                    tvRedBag.text = "红包开始进行预加载"
                                    var duration = getAiDuration(aiTickData) * 1000L
                                    showAiTime()
                                    startTimer(duration)
                                    return
                                }
                                // initRedBagData receives the genH5Init JSON, then startRedBag
                                // receives the event's changci with redType 2.
                                // handleWebFragment(SHOW_RED_BAG_WEB) sets mShowRedBaging unless
                                // the activity is stopped.
                                mRedBagingKeepAction = true
                                mRedBagWebViewProvider.getWebView().evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("initRedBagData", genH5Init().toJSONString()), ValueCallback<String> { })
                                val redBagParams = JSONObject()
                                redBagParams["currentChangci"] = aiTickData.params?.changci
                                redBagParams["redType"] = 2
                                mRedBagWebViewProvider.getWebView().evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("startRedBag", redBagParams.toJSONString()), ValueCallback<String> { })
                                handleWebFragment(SHOW_RED_BAG_WEB)
                                // While the red bag shows, the countdown is cancelled and
                                // playOrPause is called, so the code after this when block adds
                                // the duration to mCountDownTotal instead of starting a timer.
                                if (mShowRedBaging) {
                                    mTimer?.cancel()
                                    dtlive_media_controller.playOrPause()
                                }
                            }
                            // Answer events follow the same pattern: the remaining countdown when
                            // joining mid-interaction, a preload plus countdown when the page is
                            // missing, otherwise the page is started.
                            102 -> {//答题
                                if (mInteractInit) {
                                    var duration = getAiDuration(aiTickData) * 1000L
                                    showAiTime()
                                    startTimer(duration)
                                    return
                                }
                                if (!mIsLoadAnswerSuccess) {
                                    mAnswerWebViewProvider.getWebView().loadUrl("${AI_H5_ROUTE}#/appAnswer")
                                    tvAnswer.text = "答题开始进行预加载"
                                    var duration = getAiDuration(aiTickData) * 1000L
                                    showAiTime()
                                    startTimer(duration)
                                    return
                                }
                                // Builds
                                // {"type":"answer","msg":{"dtNotifyAnswer":{...params,"eventId":id}}};
                                // the params are round-tripped through JSON to get a mutable
                                // JSONObject that the eventId can be added to.
                                val jsonObject = JSONObject()
                                jsonObject["type"] = "answer"
                                jsonObject["msg"] = JSONObject()
                                jsonObject.getJSONObject("msg")["dtNotifyAnswer"] = JSON.parseObject(JSON.toJSONString(aiTickData.params))
                                jsonObject.getJSONObject("msg").getJSONObject("dtNotifyAnswer")["eventId"] = aiTickData.eventId
                                mAnswerWebViewProvider.getWebView().evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("startInteract", jsonObject.toJSONString()), ValueCallback<String> { })
                                handleWebFragment(SHOW_ANSWER_WEB)
                            }
                        }
                        // Reached by a red-bag or answer event whose page is loaded, and by any
                        // other type. Duration is in seconds from getAiDuration times 1000; for
                        // example, an answer event with interactTime 30 and listTime 10 gives
                        // 40000 ms.
                        var duration = getAiDuration(aiTickData) * 1000L
                        if (!mShowRedBaging) {
                            // Answer events count down without the llTime view, so mInteraction
                            // stays false for them.
                            var time = aiTickData.type != 102 
                            if (time) showAiTime()
                            startTimer(duration)
                        } else {
                            // While the red bag shows, no timer runs; the event's time is still
                            // added to the interaction total so that the drift check excludes it.
                            mCountDownTotal += duration//红包进行中，计入互动时长
                        }
                    } else {
                        // While the llTime countdown is visible, the drift check is skipped.
                        if (mInteraction) {
                            return
                        }
                        // Compares expected and actual progress. For example: entered 60000 ms ago
                        // with 10000 ms of interactions gives 50000. A position of 125000 with a
                        // fragment start of 70000 gives 55000. The difference is 5000, which
                        // triggers a resync.
                        val time = System.currentTimeMillis() - mIntoClassTime - mCountDownTotal
                        //对比视频和应该播放的时间差
                        val playedTime = info.position  - mCurrentFragmentDuration
                        val subtract = Math.abs(time - playedTime)
                        LogUtil.d("当前的播放进度：" + info.position )
                        LogUtil.d("应该播放的时间：$time  实际播放的时间：$playedTime 相差时间：$subtract")

                        tvWuChaInfo.text = "播放误差：${subtract} ms"
                        // The baseline is reset first so that the following ticks measure from the
                        // current position and do not trigger again every tick. A previous
                        // scheduled resync is dropped. If the red bag had stopped, the resync runs
                        // now and the flag clears; otherwise it runs 4 s later.
                        if (subtract >= 1000 * 5) {//播放同步
                            mCountDownTotal = 0
                            mIntoClassTime = System.currentTimeMillis()
                            mCurrentFragmentDuration = info.position
                            if (mAutoTimeRunnable != null) mHandler.removeCallbacks(mAutoTimeRunnable)
                            if (mIsRedBagStop) {
                                mIsRedBagStop = false
                                LogUtil.d("触发了对时操作")
                                requestGoToClassLive()
                            } else {
                                mAutoTimeRunnable = createSendAutoTimeRunnable()
                                mHandler.postDelayed(mAutoTimeRunnable!!, 1000L * 4)
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * playOrPause is called once here and once in onFinish, bracketing the countdown. A pending
     * mCountDown replaces the given duration once. For example, 40000 ms shows 00:40 and then
     * counts down each second.
     */
    private fun startTimer(duration: Long) {
        var duration : Long = duration
        mTimer?.cancel()
        dtlive_media_controller.playOrPause()
        if (mInteractInit) {
            mInteractInit = false
            duration = mCountDown
        }
        mTimer = object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvTime.text = dateLong2String(millisUntilFinished)
            }

            // Adds the duration actually used, including a substituted mCountDown. A cancelled
            // CountDownTimer never calls onFinish, so a cancelled countdown adds nothing.
            override fun onFinish() {
                mCountDownTotal += duration
                hideAiTime()
                dtlive_media_controller.playOrPause()
            }
        }
        mTimer?.start()
    }

    /**
     * AI video only, and only while teacherComeContainer is hidden. The top margin centres the
     * player: for a screen of 1080, a player of 900 and a stage of 0, the margin is (1080 − 900 −
     * 0) / 2 = 90.
     */
    protected fun setBusinessLogoLocation(view: View?) {
        if (mType != VIDEO_TYPE) return
        if (teacherComeContainer.visibility == View.VISIBLE) return
        val layoutParams = view?.layoutParams as? RelativeLayout.LayoutParams
        val playerHeight = ScreenDisplayUtil.getVideoPlayerHeight(
                mContext,
                tvScreenStatus.isSelected)
        val topMargin = (mScreenHeight - Math.min(playerHeight, mScreenHeight) - getStageVideoHeight()) / 2
        layoutParams?.topMargin = topMargin
        // Full screen letterboxes 16:9 content. For example, a 2400 × 1080 screen gives (2400 −
        // 1080 × 16 / 9) / 2 = (2400 − 1920) / 2 = 240 as the end margin.
        if (tvScreenStatus.isSelected) {
            val videoMargin = (ScreenDisplayUtil.realScreenWidthPx(mContext) - ScreenDisplayUtil.realScreenHeightPx(mContext) * 16 / 9) / 2
            layoutParams?.setMarginEnd(videoMargin)
        } else {
            layoutParams?.setMarginEnd(0)
        }
        view?.layoutParams = layoutParams
    }

    /**
     * Mirror of setBusinessLogoLocation for the bottom-start corner: the same centring margin plus
     * 10 dp at the bottom, and the letterbox margin at the start in full screen.
     */
    protected fun setVolumeLocation(view: View?) {
        if (teacherComeContainer.visibility == View.VISIBLE) return
        val layoutParams = view?.layoutParams as? RelativeLayout.LayoutParams
        val heightPx = ScreenDisplayUtil.getVideoPlayerHeight(mContext, tvScreenStatus.isSelected)
        val bottomMargin = (mScreenHeight - Math.min(heightPx, mScreenHeight) - getStageVideoHeight()) / 2
        layoutParams?.bottomMargin = bottomMargin + ScreenDisplayUtil.dip2px(mContext, 10f)
        if (tvScreenStatus.isSelected) {
            val videoMargin = (ScreenDisplayUtil.realScreenWidthPx(mContext) - ScreenDisplayUtil.realScreenHeightPx(mContext) * 16 / 9) / 2
            layoutParams?.setMarginStart(videoMargin)
        } else {
            layoutParams?.setMarginStart(0)
        }
        view?.layoutParams = layoutParams

    }

    /**
     * Height of the student video strip, or 0 when it is gone. With a 3 dp inset (9 px at density
     * 3) and a 2400 px width: the width is (2400 − 600) / 6 = 300, and the height is 18 + (300 −
     * 63) = 255, that is, width minus five insets.
     */
    protected fun getStageVideoHeight(): Int {
        var videoHeight = 0
        val mBoxMarginLeftAndRight = 6
        if (ll_studentVideosContainer.visibility == View.GONE) return videoHeight
        val mAvatarContainerLeft = ScreenDisplayUtil.dip2px(mContext, mBoxMarginLeftAndRight / 2f)
        val width = (ScreenDisplayUtil.realScreenWidthPx(mContext) - ScreenDisplayUtil.dip2px(mContext, 200f)) / 6
        videoHeight = mAvatarContainerLeft * 2 + (width - mAvatarContainerLeft * 7)
        return videoHeight
    }

    /**
     * Held in a field so that the change listener and onDestroy can reach the same instance.
     */
    private var networkDetection : PolyvNetworkDetection? = null

    private fun initNetType() {
        networkDetection = PolyvNetworkDetection(this)
        networkDetection?.setOnNetworkChangedListener(object : PolyvNetworkDetection.IOnNetworkChangedListener {
            // On mobile data without permission, playback pauses and the flow prompt shows. With
            // permission, or on Wi-Fi, playback restarts through requestGoToClassLive. Other
            // network types are ignored.
            override fun onChanged(netType: Int) {
                if (networkDetection != null && networkDetection!!.isMobileType) {
                    if (networkDetection != null && !networkDetection!!.isAllowMobile()) {
                        if (polyv_video_view.isPlaying()) {
                            polyv_video_view.pause()
                        }
                        flow_play_layout.visibility = View.VISIBLE
                    } else {
                        requestGoToClassLive()
                    }
                } else if (networkDetection != null && networkDetection!!.isWifiType()) {
                    if (flow_play_layout.visibility == View.VISIBLE) {
                        flow_play_layout.visibility = View.GONE
                    }
                    requestGoToClassLive()
                }
            }
        })

        // The user's consent is recorded through allowMobile before the restart, so later
        // mobile-data changes no longer pause playback.
        flow_play_button.setOnClickListener {
            networkDetection?.allowMobile()
            flow_play_layout.visibility = View.GONE
            requestGoToClassLive()
        }
    }

    /**
     * Base reset before a subclass reloads: for AI video it pauses and zeroes the sync clock, and
     * cancels the countdown (so its onFinish never runs); it also hides the flow prompt.
     */
    open fun requestGoToClassLive() {
        if (mType == VIDEO_TYPE) {
            if (polyv_video_view.isPlaying()) {
                polyv_video_view.pause()
            }
            mCountDownTotal = 0
            mCurrentFragmentDuration = 0
            mTimer?.cancel()
            hideAiTime()
        }
        if (flow_play_layout.visibility == View.VISIBLE) {
            flow_play_layout.visibility = View.GONE
        }
    }

    /**
     * Asks the server where the lesson stands. Only classStatus "1" with classOver 1 and
     * interactInit true has an effect. A paused AI video restarts through requestGoToClassLive; a
     * playing one marks the interaction as running, with countDown in seconds turned into ms (for
     * example, 12 becomes 12000).
     */
    private fun requestTeacherChangeTime() {
        val params = HashMap<String, String>()
        params["subClassId"] = mSmallClassId ?: ""
        params["lessonId"] = mLessonId ?: ""
        GSRequest.startRequest("https://app.example/terminator/apiStuapp/playVideo/initPlayPlanSingle", 0, params, object : GSJsonCallback<DTLiveStatusBean>() {
            override fun onResponseSuccess(p0: Response<*>?, p1: Int, p2: GSHttpResponse<DTLiveStatusBean>) {
                // Results are dropped once the activity is finishing or destroyed, and when
                // showResponseErrorMessage does not return 1.
                if (!isFinishing && !isDestroyed && showResponseErrorMessage(result) == 1) {
                    if (result.body == null) {
                        return
                    }
                    val body = result.body
                    if (body != null && body.classStatus == "1") {
                        if (body.onLineClock?.classOver == 1) {
                            if (body.onLineClock?.interactInit == true) {
                                if (!polyv_video_view.isPlaying) {
                                    if (mType == VIDEO_TYPE) {
                                        requestGoToClassLive()
                                    }
                                } else {
                                    mInteractInit = true
                                    mCountDown = ((body.onLineClock?.countDown ?: 0) * 1000).toLong()
                                }
                            }
                        }
                    }
                }
            }

            override fun onResponseError(p0: Response<*>?, p1: Int, p2: String?) {

            }
        })
    }

    /**
     * The url is kept in wsUrl so that the heartbeat reconnect can reuse it. The socket connects
     * to WS_ROUTE with the url passed as the wsUrl query parameter, and OkHttp delivers the
     * listener callbacks off the main thread.
     */
    protected fun startWebSocket(url: String) {
        tvWsStatus.text = "状态：开始连接"
        wsUrl = url
        var request = Request.Builder()
                .header("sec-websocket-protocol", if (mType == LIVE_TYPE) WS_LIVE_PROTOCOL else WS_VOD_PROTOCOL)
                .url("$WS_ROUTE?wsUrl=$url")
                .build()
        wsSocket.newWebSocket(request, socketListener)
        wsSocket.dispatcher().executorService().shutdown()
    }

    /**
     * initAgora runs only when the stored mAppId, mRtcToken and mRtmToken are all non-empty. The
     * arguments are passed with null turned into "", and businessUserId is parsed as an Int.
     */
    protected fun requestAgoraTokenSuccess(appId: String?, rtcToken: String?, rtmToken: String?, channelName: String?) {
        LogUtil.d("mAppId：$appId mRtcToken: $rtcToken mRtmToken: $rtmToken")
        if (mAppId != null && mAppId!!.isNotEmpty()) {
            if (mRtcToken != null && mRtcToken!!.isNotEmpty()) {
                if (mRtmToken != null && mRtmToken!!.isNotEmpty()) {
                    initAgora(appId
                            ?: "", rtcToken ?: "", rtmToken ?: "", channelName ?: "", STBaseConstants.businessUserId.toInt(), STBaseConstants.userInfo.truthName)
                }
            }
        }
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    open fun initAgora(appId: String, rtcToken: String, rtmToken: String, channelName: String, userId: Int, nickName: String) {

    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss when there is at least one hour. For example,
     * 3725000 gives 01:02:05 and 40000 gives 00:40. The fixed locale keeps the output independent
     * of the device setting.
     */
    private fun dateLong2String(time: Long): String {//将long时间 转换成字符串 如 xx:xx
        val second = (time / 1000).toInt() //秒
        val hh: Int = second / 3600
        val mm: Int = second % 3600 / 60
        val ss: Int = second % 60
        var strTime: String
        val sb = StringBuilder()
        if (hh > 0) {
            strTime = String.format(Locale.CHINA, "%02d:", hh)
            sb.append(strTime)
        }
        strTime = String.format(Locale.CHINA, "%02d:%02d", mm, ss)
        sb.append(strTime)
        return sb.toString()
    }

    //WebSocket相关
    private var wsSocket: OkHttpClient =
            OkHttpClient.Builder()
                    .hostnameVerifier(RecordingHostnameVerifier())
                    .build()

    class RecordingHostnameVerifier : HostnameVerifier {
        @Synchronized
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    private var wsUrl = ""
    /**
     * Values of the "url" field, which both outgoing requests and server replies carry; onMessage
     * dispatches on it.
     */
    private val WS_LOGIN = "api/status/login"//登录
    private val WS_RECEIVE_FEEDBACK = "api/status/receiveFeedback"//收到消息反馈
    private val WS_JOIN_ROOM = "api/status/join"//登陆成功后，加入房间
    private val WS_GET_ROOM_INFO = "api/status/getRoomInfo"//加入房间成功后，通过该接口获取房间的信息
    private val WS_HEARTBEAT = "api/status/heartBeat"//登陆成功后，定时发送心跳，维持自己登陆状态
    private val WS_TEACHER_TASK = "api/common/router"//讲师的一些信息，比如：推题、答题、计时器等

    private val TASK_LIVE_STREAM_START      = "LIVE_STREAM_START"
    private val TASK_LIVE_STREAM_END        = "LIVE_STREAM_END"
    private val TASK_TEACHER_COUNTDOWN_CHANGE   = "countdown_change"
    private val TASK_GET_PROGRESS           = "getProgress"
    private val TASK_ALIGN_PROGRESS         = "alignProgress"

    private val TAST_NOTICE_OFFLINE         = "NOTICE_OFFLINE"

    /**
     * Interval between heartbeats. Three missed replies lead to a reconnect roughly 12 to 16 s
     * after the last reply.
     */
    private val WS_HEARTBEAT_TIME           = (4 * 1000).toLong()//websocket 心跳时间

    private val WHITE_BOARD_HEARTBEAT_TIME  = (15 * 1000).toLong()//白板心跳时间

    private val socketListener = object : WebSocketListener() {
        @SuppressLint("SetTextI18n")
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: okhttp3.Response?) {
            t.printStackTrace()
            LogUtil.d("W------S------------${t.message}")
            runOnUiThread {
                tvWsStatus.text = "状态：${t.message}"
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                // The handshake is chained: the login reply sends join (and starts the heartbeat),
                // the join reply asks for the room info; each reply gets its receipt.
                val resp = JSON.parseObject(text)
                // Login, join and room-info replies are acknowledged with their requestId before
                // they are handled; heartbeat replies get no receipt.
                val cmd = resp.getString("url")
                if (cmd == WS_LOGIN || cmd == WS_JOIN_ROOM || cmd == WS_GET_ROOM_INFO) {
                    wsReceiveFeedback(resp.getString("requestId"), cmd)
                }
                when (cmd) {
                    WS_LOGIN -> {
                        wsJoinClass()
                        // The heartbeat loop starts only after login succeeds. Each heartbeat
                        // reschedules itself, so a second login reply replaces the pending task
                        // instead of adding one.
                        wsSendHeartBeat()
                    }
                    WS_JOIN_ROOM -> wsGetRoomInfo()
                    WS_GET_ROOM_INFO -> mRoomId = resp.getJSONObject("data")?.getString("roomId") ?: ""
                    WS_HEARTBEAT -> {
                        // A new createTime marks the interval as answered and clears the failure
                        // count.
                        currHeartBeatTime = resp.getLongValue("createTime")
                        ws_heartbeat_fail_count = 0
                    }
                }
                // Every parsed message, including the ones handled above, is passed on to
                // subclasses.
                onWebSocketMessage(webSocket, text)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // mSocket must be set before wsLogin, because every send goes through it.
        override fun onOpen(webSocket: WebSocket, response: okhttp3.Response?) {
            mSocket = webSocket
            wsLogin()
            runOnUiThread {
                tvWsStatus.text = "状态：已连接"
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            LogUtil.d("W------S------------${reason}")
            runOnUiThread {
                tvWsStatus.text = "状态：${reason}"
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            runOnUiThread {
                tvWsStatus.text = "状态：${reason}"
            }
        }
    }

    /**
     * Subclass hook; it may throw JSONException, which onMessage catches.
     */
    @Throws(JSONException::class)
    protected open fun onWebSocketMessage(webSocket: WebSocket, msg: String) {

    }

    /**
     * Sends url, key and deviceType, plus a data object with token, operateType, loginSystem, the
     * user id as teacherId and a unitType built as "Android#" + appVersion + "#ssonline#".
     */
    private fun wsLogin() {
        val jsonObject = JSONObject()
        jsonObject["url"] = WS_LOGIN
        jsonObject["key"] = STBaseConstants.businessUserId
        jsonObject["deviceType"] = 4
        val dataJsonObject = JSONObject()
        dataJsonObject["operateType"] = 4
        dataJsonObject["token"] = STBaseConstants.Token
        dataJsonObject["loginSystem"] = "ptaxxsspc"
        dataJsonObject["teacherId"] = STBaseConstants.businessUserId
        dataJsonObject["unitType"] = "Android#" + STBaseConstants.deviceInfoBean.appVersion + "#ssonline#"
        jsonObject["data"] = dataJsonObject
        mSocket?.send(JSON.toJSONString(jsonObject))
        LogUtil.d("W------S------------开始登陆：" + JSON.toJSONString(jsonObject) + "")
    }

    /**
     * Receipt shape: {"url":WS_RECEIVE_FEEDBACK,"requestId":id,"data":{"url":originalUrl}}.
     */
    private fun wsReceiveFeedback(requestId: String?, url: String?) {
        val feedback = JSONObject()
        feedback.put("url", WS_RECEIVE_FEEDBACK)
        feedback.put("requestId", requestId)
        val pushFeedback = JSONObject()
        pushFeedback["url"] = url
        feedback["data"] = pushFeedback
        mSocket?.send(JSON.toJSONString(feedback))
        LogUtil.d("W------S------------响应反馈：" + JSON.toJSONString(feedback) + "")
    }

    /**
     * checkLiveStatus piggybacks on each heartbeat, so the class-over check runs every 4 s. The
     * previous task is removed before the next one is posted, which keeps exactly one pending.
     */
    private fun wsSendHeartBeat() {
        checkLiveStatus()
        val jsonObject = JSONObject()
        jsonObject["url"] = WS_HEARTBEAT
        mSocket?.send(JSON.toJSONString(jsonObject))
        LogUtil.d("W------S------------发送心跳：" + JSON.toJSONString(jsonObject) + "")
        if (wsHeartBeatRunnable != null) {
            mHandler.removeCallbacks(wsHeartBeatRunnable)
        }
        wsHeartBeatRunnable = createSendHeartBeatRunnable()
        mHandler.postDelayed(wsHeartBeatRunnable!!, WS_HEARTBEAT_TIME)
    }

    /**
     * 上报播放进度
     */
    private fun wsSendProgress(teacherId: String?) {
        // Nests the student's progress three levels deep: the outer url, then a router message
        // addressed to teacherId with dataType and sendType 2, then the notice "upProgress" with
        // the progress record.
        val jsonObject = JSONObject()

        val rtmCommonMessage = JSONObject()
        rtmCommonMessage["dataType"] = 2
        rtmCommonMessage["key"] = teacherId
        rtmCommonMessage["sendType"] = 2
        rtmCommonMessage["url"] = WS_TEACHER_TASK

        val data = JSONObject()
        data["notice"] = "upProgress"
        val studentProgress = JSONObject()
        studentProgress["userName"] = STBaseConstants.userInfo.truthName
        studentProgress["userId"] = STBaseConstants.businessUserId
        studentProgress["progress"] = polyv_video_view.currentPosition
        studentProgress["teacherId"] = STBaseConstants.businessUserId
        studentProgress["interactIng"] = mInteractStatus?.interactInit
        studentProgress["interactIndex"] = mInteractStatus?.index ?: 0
        studentProgress["plantform"] = "Android"
        // A playing video reports type 0; a paused one reports the current interaction type.
        if (polyv_video_view.isPlaying) {
            studentProgress["type"] = 0
        } else {
            studentProgress["type"] = mInteractStatus?.type
        }
        data["data"] = studentProgress
        rtmCommonMessage["data"] = data

        jsonObject["data"] = rtmCommonMessage
        jsonObject["url"] = WS_TEACHER_TASK
        mSocket?.send(JSON.toJSONString(jsonObject))
        LogUtil.d("W------S------------学生发送getProgress上报学生进度信息：" + JSON.toJSONString(jsonObject) + "")
    }

    /**
     * Trace after the replies stop: the next tick still sees a new createTime and adds no failure;
     * the three ticks after that count 1, 2 and 3. The third closes the socket with code 1000,
     * builds a fresh client and reconnects. It returns without scheduling, because the new login
     * reply restarts the loop.
     */
    private fun createSendHeartBeatRunnable(): Runnable {
        return object : Runnable {
            override fun run() {
                if (currHeartBeatTime == lastHeartBeatTime) {
                    ws_heartbeat_fail_count++
                    if (3 == ws_heartbeat_fail_count) {
                        ws_heartbeat_fail_count = 0
                        mSocket?.close(1000, "退出直播间，正常关闭")
                        LogUtil.d("W------S------------掉线")
                        tvHeart.text = "开始重新连接..."
                        wsSocket = OkHttpClient.Builder()
                                .hostnameVerifier(RecordingHostnameVerifier())
                                .build()
                        startWebSocket(wsUrl)
                        return
                    }
                }
                tvHeart.text = "心跳：失败次数$ws_heartbeat_fail_count"
                // The value seen at this tick becomes the reference for the next one.
                lastHeartBeatTime = currHeartBeatTime
                wsSendHeartBeat()
            }
        }
    }

    //强制触发对时
    private fun createSendAutoTimeRunnable(): Runnable {
        // Posted by the drift check with a 4 s delay; it restarts playback through
        // requestGoToClassLive.
        return object : Runnable {
            override fun run() {
                LogUtil.d("触发了对时操作")
                requestGoToClassLive()
            }
        }
    }

    /**
     * Sends the class ids from the intent, with the small-class id sent a second time as
     * subClassId, together with the token and the same unitType as the login.
     */
    private fun wsJoinClass() {
        val join = JSONObject()
        join["url"] = WS_JOIN_ROOM
        join["key"] = STBaseConstants.businessUserId
        join["deviceType"] = 4
        val joinData = JSONObject()
        joinData["mainClassId"] = mMainClassId
        joinData["smallClassId"] = mSmallClassId
        joinData["lessonId"] = mLessonId
        joinData["teacherId"] = STBaseConstants.businessUserId
        joinData["unitType"] = "Android#" + STBaseConstants.deviceInfoBean.appVersion + "#ssonline#"
        joinData["token"] = STBaseConstants.Token
        joinData["operateType"] = 1
        joinData["subClassId"] = mSmallClassId
        join["data"] = joinData
        mSocket?.send(JSON.toJSONString(join))
        LogUtil.d("W------S------------加入房间：" + JSON.toJSONString(join) + "")
    }

    private fun wsGetRoomInfo() {
        val join = JSONObject()
        join["url"] = WS_GET_ROOM_INFO
        mSocket?.send(JSON.toJSONString(join))
        LogUtil.d("W------S------------获取房间的信息：" + JSON.toJSONString(join) + "")
    }

    /**
     * Shown once the live class is over; confirming finishes the activity.
     */
    private fun wshowClassOverDialog() {
        DialogUtil.getInstance().create(this, R.layout.dtlive_ui_class_over).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.tvConfirm)//确定
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tvConfirm -> {
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Same flow as the class-over dialog, with the offline-notice layout.
     */
    private fun wshowNoticeOfflineDialog(){
        DialogUtil.getInstance().create(this, R.layout.dtlive_ui_notice_offline).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.tvConfirm)//确定
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tvConfirm -> {
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Refused while the red bag shows; back presses come here, so they do nothing at that time.
     * Confirm dismisses and finishes, and cancel only dismisses.
     */
    protected fun showExitLiveDialog() {
        if (mShowRedBaging) {
            return
        }
        DialogUtil.getInstance().create(this, R.layout.dtlive_ui_live_exit).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.tvConfirm)
                bindListener(onClickListener, R.id.tvCancel)
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tvConfirm -> {
                        dialog?.dismiss()
                        finish()
                    }

                    R.id.tvCancel -> {
                        dialog?.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Live classes only. Once now is at least endTime + 30 min, endTime moves forward 30 minutes,
     * so the dialog fires once per half hour instead of on every heartbeat. With endTime 0 (the
     * extra missing), it fires on the first heartbeat.
     */
    private fun checkLiveStatus() {
        if (mType == LIVE_TYPE) {
            var currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis >= mEndTime + 30 * 60 *1000){//结束直播30分钟后，结束直播课程
                mEndTime += 30 * 60 *1000
                // The view changes go through mHandler.post instead of running inline in the
                // heartbeat path.
                mHandler.post(object : Runnable {
                    override fun run() {
                        imgVolume.visibility = View.GONE
                        wshowClassOverDialog()
                    }
                })
            }
        }
    }

    protected open fun requestJoinRoom() {

    }

    protected fun isAIVideo(): Boolean{
        return mType == VIDEO_TYPE
    }

    /**
     * The full-screen overlay hides while the whiteboard is on. A given webview alone gets "true"
     * or "false" through changeWebWhiteBoard; otherwise each page already loaded (answer, red bag,
     * rank) gets it.
     */
    protected fun updateChangeWebWhiteBoard(gsWebView: GSWebView?) {
        if (mWhiteBoardStatus) {
            full_web.visibility = View.INVISIBLE
        } else {
            full_web.visibility = View.VISIBLE
        }
        if (gsWebView != null) {
            runOnUiThread {
                gsWebView.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("changeWebWhiteBoard", mWhiteBoardStatus.toString()), ValueCallback<String> { })
            }
            return
        }
        runOnUiThread {
            if (mIsLoadAnswerSuccess) {
                mAnswerWebViewProvider.getWebView().evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("changeWebWhiteBoard", mWhiteBoardStatus.toString()), ValueCallback<String> { })
            }
            if (mIsLoadRedBagSuccess) {
                mRedBagWebViewProvider.getWebView().evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("changeWebWhiteBoard", mWhiteBoardStatus.toString()), ValueCallback<String> { })
            }
            if (rankInited) {
                mRankWebViewProvider.getWebView().evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("changeWebWhiteBoard", mWhiteBoardStatus.toString()), ValueCallback<String> { })
            }
        }
    }

    /**
     * Committing a fragment transaction after the state is saved throws IllegalStateException, so
     * while stopped, commands are deferred. Show commands for answer and rank are dropped. Other
     * commands keep the latest one, except that a hide-answer and a hide-rank merge into
     * HIDE_ALL_WEB, after which later commands are ignored.
     */
    protected open fun handleWebFragment(status: Int) {
        if (status < HIDE_ALL_WEB) {
            return
        }
        //退到后台时只记录最后需要处理的隐藏消息
        if (isStop) {
            if (status != SHOW_ANSWER_WEB && status != SHOW_RANK_WEB) {
                if (backGroundMsg == HIDE_ALL_WEB) {
                    return
                }
                if (backGroundMsg == HIDE_ANSWER_WEB && status == HIDE_RANK_WEB) {
                    backGroundMsg = HIDE_ALL_WEB
                    return
                }
                if (backGroundMsg == HIDE_RANK_WEB && status == HIDE_ANSWER_WEB) {
                    backGroundMsg = HIDE_ALL_WEB
                    return
                }
                backGroundMsg = status
            }
            return
        }
        Log.i(TAG, "handleWebFragment -> + $status")
        // The fragments are added the first time any command runs, in the same transaction as the
        // show or hide: answer and rank go into fl_web (rank only for AI video), and the red bag
        // goes into full_web.
        val transaction = supportFragmentManager.beginTransaction()
        if (!appAnswerFragment.isAdded) {
            transaction.add(R.id.fl_web, appAnswerFragment)
        }
        if (isAIVideo()) {
            if (!appRankFragment.isAdded) {
                transaction.add(R.id.fl_web, appRankFragment)
            }
        }
        if (!redBagFragment.isAdded) {
            transaction.add(R.id.full_web, redBagFragment)
        }
        when (status) {
            HIDE_ALL_WEB -> {
                if (isAIVideo()) {
                    transaction.hide(appRankFragment)
                }
                transaction.hide(appAnswerFragment)
                transaction.hide(redBagFragment)
            }
            SHOW_ANSWER_WEB -> {
                transaction.show(appAnswerFragment)
            }
            SHOW_RANK_WEB -> {
                transaction.show(appRankFragment)
            }
            SHOW_RED_BAG_WEB -> {
                // mShowRedBaging follows the red-bag fragment's visibility; the progress handler
                // and the exit dialog read it.
                mShowRedBaging = true
                transaction.show(redBagFragment)
            }
            HIDE_RANK_WEB -> {
                transaction.hide(appRankFragment)
            }
            HIDE_ANSWER_WEB -> {
                transaction.hide(appAnswerFragment)
            }
            HIDE_RED_BAG_WEB -> {
                mShowRedBaging = false
                transaction.hide(redBagFragment)
            }
        }
        transaction.commit()
    }

    /**
     * mediaToolBar sees every touch first; its result is ignored and normal dispatch always
     * follows.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mediaToolBar.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    private var backGroundMsg: Int = -1
    @Volatile
    private var isStop = false

    override fun onStart() {
        super.onStart()
        // isStop is cleared before the replay, so the deferred command commits instead of being
        // deferred again.
        isStop = false
        if (backGroundMsg >= HIDE_ALL_WEB) {
            handleWebFragment(backGroundMsg)
            backGroundMsg = -1
        }
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    override fun onBackPressed() {
        showExitLiveDialog()
    }

    /**
     * Cleanup order: the countdown, the player and controller, the two known runnables, then every
     * remaining mHandler message, the socket (normal closure code 1000) and network detection.
     * Exceptions are swallowed so that super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            SDKKeys.getSdkKey({ _, _ -> })
            mTimer?.cancel()
            polyv_video_view.destroy()
            dtlive_media_controller.destroy()
            if (wsHeartBeatRunnable != null) {
                mHandler.removeCallbacks(wsHeartBeatRunnable)
            }
            if (mAutoTimeRunnable != null) {
                mHandler.removeCallbacks(mAutoTimeRunnable)
            }
            mHandler.removeCallbacksAndMessages(null)
            mSocket?.close(1000, "退出直播间，正常关闭")
            networkDetection?.destroy()
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    /**
     * Subclasses must assign these before any overlay code runs; reading a lateinit before
     * assignment throws UninitializedPropertyAccessException.
     */
    protected lateinit var mAnswerWebViewProvider: GSWebViewProvider
    protected lateinit var mRankWebViewProvider: GSWebViewProvider
    protected lateinit var appAnswerFragment: AppAnswerFragment
    protected lateinit var appRankFragment: AppRankFragment
    protected lateinit var redBagFragment: RedBagFragment
    protected lateinit var mRedBagWebViewProvider: GSWebViewProvider
    protected lateinit var answerMethodProvider: GSWebViewProvider.WebUIMethodsProvider
    protected lateinit var rankMethodProvider: GSWebViewProvider.WebUIMethodsProvider
    protected lateinit var redBagMethodProvider: GSWebViewProvider.WebUIMethodsProvider
    protected var rankInited = false
    protected var mAppId: String? = null
    protected var mRtcToken: String? = null
    protected var mRtmToken: String? = null
    /**
     * These load flags decide whether an event drives its page or only starts loading it and
     * counts down.
     */
    protected var mIsLoadAnswerSuccess = false//答题是否加载完成
    protected var mIsLoadRedBagSuccess = false//红包是否加载完成
    protected var mScreenHeight = 0
    var mPlayerHeight = 0

    /**
     * Read by the drift check: when true, the resync runs at once instead of after 4 s, and the
     * flag clears.
     */
    protected var mIsRedBagStop = false
    protected var mShowRedBaging = false
    protected var mRedBagingKeepAction = false

    /**
     * Only the first script is used: its eventList drives interactions and its path is the vid.
     */
    protected var mScript : List<Script>? = null
    protected var mEventList: List<Event>? = null

    /**
     * At most one resync is pending; each drift trigger removes the previous one before posting.
     */
    private var mAutoTimeRunnable : Runnable? = null

    //h5 请求app进行页面初始化
    protected open fun genH5Init(): JSONObject {
        // The base sends an empty object to initRedBagData; subclasses override it to supply the
        // page's initial data.
        return JSONObject()
    }

    /**
     * Scans from the last event to the first, so a later event wins when two match. An event at
     * position 30 (seconds) matches ticks from 30000 up to 30999 ms, and 31000 misses because the
     * difference must be below delta. A match is marked read and stored with a 1-based index. A
     * null or empty list, or a negative position, returns null.
     */
    fun aiTickData(array: List<Event>?, position: Long, delta: Int = 1000): Event? {
        if (array.isNullOrEmpty() || position < 0) return null
        val size = array.size - 1
        for (i in size downTo 0) {
            val item = array[i]
            val itemPosition = (item.position * 1000).toLong()
            if (position >= itemPosition && position - itemPosition < delta && !item.isRead) {
                item.isRead = true//每条事件只发送一次
                item.index = i
                mInteractStatus.event = item
                mInteractStatus.index = i + 1
                mInteractStatus.interactInit = true
                mInteractStatus.type = item.type
                return item
            }
        }
        return null
    }

    /**
     * Debug line showing the 1-based index, type, duration in seconds and running flag of the last
     * event.
     */
    protected fun showInteractStatus() {
        val event = mInteractStatus?.event
        if (event != null) {
            tvHuDongInfo.text = "互动：${mInteractStatus.index ?: 0} 类型：${mInteractStatus?.event?.type} 时长：${getAiDuration(event)}s 状态：${mInteractStatus?.interactInit}"
        }
    }

    /**
     * With no script, this does nothing. On first use it sets the path and vid, and onPrepared
     * does the seek. When playback has already started, it calibrates and seeks in place; because
     * mStartLoadVideoTime was set just before, the rounded load time is normally 0, so only the
     * fixed 1000 ms steps and mCountDown change the target.
     */
    protected fun startPlayAiVideo() {
        if (mScript != null && mScript!!.isNotEmpty()) {
            val script = mScript!![0]
            mEventList = script.eventList
            mStartLoadVideoTime = System.currentTimeMillis()
            if (mIStartPlaying) {
                //计算预加载时间
                mPreLoadPlayTime = System.currentTimeMillis() - mStartLoadVideoTime
                mPreLoadPlayTime = mPreLoadPlayTime / 1000 * 1000
                if (mInteractInit) {
                    mCountDown -= 1000
                    mCountDown -= mPreLoadPlayTime
                    if (mCountDown <= 0) {
                        mInteractInit = false
                        mCurrentFragmentDuration -= mCountDown
                        if (mCurrentFragmentDuration >= polyv_video_view.duration) {
                            mCurrentFragmentDuration += mCountDown
                        }
                    } else {
                        mCurrentFragmentDuration -= 1000
                    }
                } else {
                    mCurrentFragmentDuration += mPreLoadPlayTime
                    if (mCurrentFragmentDuration >= polyv_video_view.duration) {
                        mCurrentFragmentDuration -= mPreLoadPlayTime
                    }
                }
                LogUtil.d("校准时间：$mPreLoadPlayTime")
                mPreLoadPlayTime = 0//置空
                polyv_video_view.seekTo(mCurrentFragmentDuration)
                mIntoClassTime = System.currentTimeMillis()
                polyv_video_view.start()
                mInteractStatus.interactInit = mInteractInit
                mInteractStatus.type = mCurrentType
            } else {
                dtlive_media_controller.setPath(script.path)
                polyv_video_view.setVid(script.path)
            }
        }
    }

    /**
     * True while the llTime countdown is visible; the progress handler skips its drift check
     * meanwhile.
     */
    private var mInteraction: Boolean = false
    private fun showAiTime() {
        mInteraction = true
        llTime.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(llTime, "alpha", 0f, 1f)
        animator.duration = 300
        animator.start()
    }
    /**
     * The view becomes GONE only when the 300 ms fade-out ends, so the fade stays visible.
     */
    private fun hideAiTime() {
        mInteraction = false
        val animator = ObjectAnimator.ofFloat(llTime, "alpha", 1f, 0f)
        animator.duration = 300
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(dp0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                llTime.visibility = View.GONE
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationStart(p0: Animator?) {

            }

        })
        animator.start()
    }

    /**
     * Duration in seconds, which callers multiply by 1000. Type 100 uses duration, 101 uses
     * totalTime, and 102 uses interactTime plus listTime (missing values count as 0). Type 103
     * gets 15, any other type 5, and a null event 0.
     */
    private fun getAiDuration(event: Event?): Int {
        var duration = 0
        if (event != null) {
            when (event.type) {
                100 -> {
                    duration = event.params?.duration ?: 0
                }
                101 -> {
                    duration = event.params?.totalTime ?: 0
                }
                102 -> {
                    duration = (event.params?.interactTime ?: 0) + (event.params?.listTime ?: 0)
                }
                103 -> {
                    duration = 15
                }
                else -> {
                    duration = 5
                }
            }
        }
        return duration
    }

    companion object {
        /** The room's WebSocket route (its host is a setting: a run or test points it at this machine). */
        @JvmField
        var WS_ROUTE = "wss://ws.example/ws_route"
        /** The live room's H5 overlay pages (answer, red bag, rank), routed by their hash; a setting like WS_ROUTE. */
        @JvmField
        var H5_ROUTE = "https://live.example/"
        /** The AI video's H5 overlay pages; a setting like WS_ROUTE. */
        @JvmField
        var AI_H5_ROUTE = "https://app.example/"
        /**
         * Compared with the "type" intent extra: "1" selects live behaviour and "2" selects
         * AI-video behaviour.
         */
        val LIVE_TYPE = "1"
        val VIDEO_TYPE = "2"
    }
}
