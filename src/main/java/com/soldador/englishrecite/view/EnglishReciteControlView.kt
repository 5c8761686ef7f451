/*
 * A three-button recording control bar: a lead-read button, a record button and a playback/tips
 * button, driven by the shared mStatus value. Clicks and callbacks change mStatus, and
 * setButtonStatus then redraws the buttons: resetAll clears them, and updateButtonStyle applies
 * the chosen icons from the mBtnStatus table. Audio work is handed to the host through
 * ControlViewCallback. A Timer and the progress view track the recording time, and a Handler posts
 * UI work back to the view's thread. setType must be called before setMode, because initData,
 * resetAll and the lazy animator all read the views that setType binds.
 */
package com.soldador.englishrecite.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.soldador.englishrecite.R
import com.soldador.englishrecite.activity.EnglishReciteBaseActivity
import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.inter.OnVoiceProgressListener
import com.soldador.englishrecite.status.BtnStatus
import com.soldador.englishrecite.status.Mode
import com.soldador.englishrecite.status.RESULT
import com.soldador.englishrecite.status.Status
import com.soldador.englishrecite.status.TYPE
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.net.NetworkUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * The host sets the public mStatus and mHavePlayBack fields as well as calling the methods here.
 * Every click handler ends with setButtonStatus, so the buttons reflect whatever mStatus holds
 * once the callbacks return.
 */
class EnglishReciteControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * This is the single state all branches switch on. The NONE, PLAYING, RECORDING, NAV_PLAYING
     * and TESTING cases are each drawn in setButtonStatus.
     */
    var mStatus: Status = Status.NONE
    internal var mType: TYPE = TYPE.SENT
    private var mMode: Mode = Mode.PRACTICE
    private var mCallBack: ControlViewCallback? = null
    /**
     * The timer task writes this on the Timer's background thread, as whole seconds elapsed since
     * mStartTime.
     */
    var recordTime = 0// 录音时长，单位 秒
    var isStartDelayedPlay = false // 是否即将开始播放
    /**
     * This gates the playback button in onClick and chooses the playback icon and the record label
     * in setButtonStatus.
     */
    var mHavePlayBack = false
    private var mTimer: Timer? = null

    internal lateinit var ivRecording: ImageView
    private lateinit var rlPlayNav: RelativeLayout
    private lateinit var rlRecord: RelativeLayout
    private lateinit var rlPlay: RelativeLayout
    private lateinit var ivPlayNav: ImageView
    private lateinit var ivRecord: ImageView
    private lateinit var ivPlay: ImageView
    internal lateinit var tvRecord: TextView
    private lateinit var tvPlayNav: TextView
    private lateinit var tvPlay: TextView
    private lateinit var vpvTime: EnglishReciteProgressView
    private var lastClickTime: Long = 0
    /**
     * Clicks arriving within this many milliseconds of the last accepted click are dropped.
     */
    private val MIN_CLICK_DELAY_TIME = 750

    // 录音开始时间
    internal var mStartTime: Long = 0
    /**
     * The no-argument Handler binds to the looper of the thread that built the view. Timer ticks
     * and the delayed flash and re-recite runnables are all routed through it so they touch views
     * on that thread.
     */
    internal val mHandler = Handler()
    /**
     * This is true only once recordOperation has really started a recording. againRecite clears
     * it, so a record click during the one-second restart gap does nothing.
     */
    private var mIsStartRecord = false
    private var mQuestionBean: EnglishReciteQuestionBean? = null
    /**
     * Once set by onDestory, this makes onClick and setButtonStatus return at once.
     */
    private var mIsFinish = false
    /**
     * It is incremented on every setButtonStatus call. resetAll clears isStartDelayedPlay only
     * when the count is above 1, so the first refresh keeps a pending delayed play.
     */
    private var mOptCount: Int = 0 // 该变量是一个很奇怪的存在

    /**
     * Each key maps to an image view, a pixel size and a drawable. Several keys share one image
     * view, and each refresh applies at most one of them to it.
     */
    private val mBtnStatus: HashMap<String, BtnStatus> = HashMap()

    /**
     * The animator is built on first access, which happens in resetAll, so ivRecording must
     * already be bound. It turns ivRecording one full circle every 2000 ms, linearly and without
     * end, while in TESTING.
     */
    private val mTestAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(ivRecording, "rotation", 0f, 360f)
                .apply {
                    duration = 2000
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                }
    }

    /**
     * This holds the pending restart posted by againRecite, so stopTimer can remove it before it
     * fires.
     */
    private var mAgainReciteRunnable: Runnable? = null

    /**
     * PRED inflates the paragraph layout and does not bind tvPlay, tvRecord or tvPlayNav. For that
     * reason every text update below is guarded by mType == TYPE.SENT.
     */
    fun setType(type: TYPE) {
        this.mType = type
        if (mType == TYPE.PRED) {
            LayoutInflater.from(context)
                    .inflate(R.layout.englishrecite_paragraph_voice_control_view, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.englishrecite_sent_voice_control_view, this)
            tvPlay = findViewById(R.id.tvPlay)
            tvRecord = findViewById(R.id.tvRecord)
            tvPlayNav = findViewById(R.id.tvPlayNav)
        }
        vpvTime = findViewById(R.id.vpvTime)
        vpvTime.setType(mType)
        ivRecording = findViewById(R.id.ivRecording)
        ivPlay = findViewById(R.id.ivPlay)
        ivRecord = findViewById(R.id.ivRecord)
        ivPlayNav = findViewById(R.id.ivPlayNav)
        rlPlay = findViewById(R.id.rlPlay)
        rlRecord = findViewById(R.id.rlRecord)
        rlPlayNav = findViewById(R.id.rlPlayNav)
        initListener()
    }

    fun setQuestionBean(questionBean: EnglishReciteQuestionBean?) {
        mQuestionBean = questionBean
    }

    /**
     * Changing the mode rebuilds the icon table and redraws at once. isCanDoing depends on mMode,
     * so the record icon may switch between record and unrecord here.
     */
    fun setMode(mode: Mode) {
        this.mMode = mode
        initData()
    }

    private fun initListener() {
        rlPlay.setOnClickListener(this)
        rlRecord.setOnClickListener(this)
        rlPlayNav.setOnClickListener(this)
    }

    /**
     * SENT gets the full-size drawables and any other type gets the small ones, at the dp sizes
     * listed and converted to pixels.
     */
    private fun initData() {
        mBtnStatus.clear()
        if (mType == TYPE.SENT) {
            mBtnStatus["play_default"] = BtnStatus(ivPlay, TypeValue.dp2px(21f), TypeValue.dp2px(23f), R.drawable.englishrecite_icon_voice_control_play_default)
            mBtnStatus["play_default_un"] = BtnStatus(ivPlay, TypeValue.dp2px(21f), TypeValue.dp2px(23f), R.drawable.englishrecite_icon_voice_control_play_un)
            mBtnStatus["playing_default"] = BtnStatus(ivPlay, TypeValue.dp2px(14f), TypeValue.dp2px(20f), R.drawable.englishrecite_icon_voice_control_playing)
            mBtnStatus["recite"] = BtnStatus(ivPlay, TypeValue.dp2px(24f), TypeValue.dp2px(24f), R.drawable.englishrecite_icon_voice_control_recite)
            mBtnStatus["record"] = BtnStatus(ivRecord, TypeValue.dp2px(19f), TypeValue.dp2px(28f), R.drawable.englishrecite_icon_voice_control_record)
            mBtnStatus["record_ok"] = BtnStatus(ivRecord, TypeValue.dp2px(20f), TypeValue.dp2px(20f), R.drawable.englishrecite_icon_voice_control_record_ok)
            mBtnStatus["unrecord"] = BtnStatus(ivRecord, TypeValue.dp2px(19f), TypeValue.dp2px(28f), R.drawable.englishrecite_icon_voice_control_unrecord)
            mBtnStatus["recording"] = BtnStatus(ivRecording, TypeValue.dp2px(26f), TypeValue.dp2px(26f), R.drawable.englishrecite_icon_voice_control_recording)
            mBtnStatus["unplay"] = BtnStatus(ivPlayNav, TypeValue.dp2px(23f), TypeValue.dp2px(23f), R.drawable.englishrecite_icon_voice_control_unplay)
            mBtnStatus["play"] = BtnStatus(ivPlayNav, TypeValue.dp2px(23f), TypeValue.dp2px(23f), R.drawable.englishrecite_icon_voice_control_play)
            mBtnStatus["playing"] = BtnStatus(ivPlayNav, TypeValue.dp2px(14f), TypeValue.dp2px(20f), R.drawable.englishrecite_icon_voice_control_playing)
            mBtnStatus["tips"] = BtnStatus(ivPlayNav, TypeValue.dp2px(24f), TypeValue.dp2px(24f), R.drawable.englishrecite_icon_voice_control_tips)
        } else {
            mBtnStatus["play_default"] = BtnStatus(ivPlay, TypeValue.dp2px(12f), TypeValue.dp2px(14f), R.drawable.englishrecite_icon_voice_control_play_small_default)
            mBtnStatus["play_default_un"] = BtnStatus(ivPlay, TypeValue.dp2px(12f), TypeValue.dp2px(14f), R.drawable.englishrecite_icon_voice_control_small_play_un)
            mBtnStatus["playing_default"] = BtnStatus(ivPlay, TypeValue.dp2px(12f), TypeValue.dp2px(14f), R.drawable.englishrecite_icon_voice_control_small_playing)
            mBtnStatus["recite"] = BtnStatus(ivPlay, TypeValue.dp2px(22f), TypeValue.dp2px(22f), R.drawable.englishrecite_icon_voice_control_small_recite)
            mBtnStatus["record"] = BtnStatus(ivRecord, TypeValue.dp2px(19f), TypeValue.dp2px(28f), R.drawable.englishrecite_icon_voice_control_small_record)
            mBtnStatus["record_ok"] = BtnStatus(ivRecord, TypeValue.dp2px(18f), TypeValue.dp2px(18f), R.drawable.englishrecite_icon_voice_control_small_record_ok)
            mBtnStatus["unrecord"] = BtnStatus(ivRecord, TypeValue.dp2px(19f), TypeValue.dp2px(28f), R.drawable.englishrecite_icon_voice_control_small_unrecord)
            mBtnStatus["recording"] = BtnStatus(ivRecording, TypeValue.dp2px(22f), TypeValue.dp2px(22f), R.drawable.englishrecite_icon_voice_control_small_recording)
            mBtnStatus["unplay"] = BtnStatus(ivPlayNav, TypeValue.dp2px(16f), TypeValue.dp2px(16f), R.drawable.englishrecite_icon_voice_control_small_unplay)
            mBtnStatus["play"] = BtnStatus(ivPlayNav, TypeValue.dp2px(16f), TypeValue.dp2px(16f), R.drawable.englishrecite_icon_voice_control_small_play)
            mBtnStatus["playing"] = BtnStatus(ivPlayNav, TypeValue.dp2px(12f), TypeValue.dp2px(14f), R.drawable.englishrecite_icon_voice_control_small_playing)
            mBtnStatus["tips"] = BtnStatus(ivPlayNav, TypeValue.dp2px(22f), TypeValue.dp2px(22f), R.drawable.englishrecite_icon_voice_control_small_tips)
        }
        setButtonStatus()
    }

    /**
     * Debounce example: if the last click was accepted at 1000 ms, a click at 1700 is dropped (700
     * ≤ 750) and one at 1751 is accepted. A dropped click does not move lastClickTime.
     */
    override fun onClick(v: View?) {
        val current = Calendar.getInstance().timeInMillis
        if (current - lastClickTime <= MIN_CLICK_DELAY_TIME) {
            return
        } else if (mIsFinish) {
            return
        }
        lastClickTime = current
        when (v) {
            // While RECORDING this button restarts the recitation. While PLAYING it stops
            // lead-reading and sets NONE here. Otherwise it asks the host to start playing,
            // stopping playback first if that is running, and leaves mStatus for the host to
            // change.
            rlPlay -> { // 领读按钮：录音中时重背，否则切换领读播放
                if (mStatus == Status.TESTING) {//正在背诵中
                    return
                } else if (mStatus == Status.RECORDING) {//录音状态下
                    againRecite()
                    return
                }
                if (mStatus == Status.PLAYING) {
                    mStatus = Status.NONE
                    mCallBack?.stopPlay()
                } else if (mStatus == Status.NAV_PLAYING) {//回放中
                    mCallBack?.stopPlayBack()
                    mCallBack?.startPlay()
                } else {
                    mCallBack?.startPlay()
                }
                setButtonStatus()
            }
            // Recording needs isCanDoing. A second press while RECORDING stops the recording. Any
            // running playing or playback is stopped first, and a missing network connection drops
            // to NONE with a toast instead of recording.
            rlRecord -> {
                if (!isCanDoing()) {
                    return
                } else if (mStatus == Status.TESTING) {//正在背诵中
                    return
                } else if (mStatus == Status.RECORDING) {//录音状态下
                    if (mIsStartRecord) {
                        stopRecord()
                    }
                    return
                }
                when(mStatus) {
                    Status.NAV_PLAYING -> {
                        mCallBack?.stopPlayBack()
                        if (!NetworkUtil.isConnected(context)) {
                            mStatus = Status.NONE
                            ToastUtil.showToast("网络连接失败")
                        } else {
                            recordOperation()
                        }

                    }
                    Status.PLAYING -> {
                        mCallBack?.stopPlay()
                        if (!NetworkUtil.isConnected(context)) {
                            mStatus = Status.NONE
                            ToastUtil.showToast("网络连接失败")
                        } else {
                            recordOperation()
                        }
                    }
                    else -> {
                        if (!NetworkUtil.isConnected(context)) {
                            mStatus = Status.NONE
                            ToastUtil.showToast("网络连接失败")
                        } else {
                            recordOperation()
                        }
                    }
                }
                setButtonStatus()
            }
            // While RECORDING this button flashes its background for 200 ms and asks for a hint.
            // Outside recording it does nothing until a playback exists.
            rlPlayNav -> {
                if (mStatus == Status.TESTING) {//正在背诵中
                    return
                } else if (mStatus == Status.RECORDING) {//录音状态下
                    rlPlayNav.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_select)
                    mHandler.postDelayed(object : Runnable {
                        override fun run() {
                            rlPlayNav.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_default)
                        }
                    }, 200)
                    mCallBack?.tipsForNextWord()
                    return
                }
                if (!mHavePlayBack) {
                    return
                }
                when(mStatus) {
                    Status.NAV_PLAYING -> {// 点击时暂停回放
                        mStatus = Status.NONE
                        mCallBack?.stopPlayBack()
                    }
                    Status.PLAYING -> {// 点击时 暂停播放录音 并 开始播放回放
                        mCallBack?.stopPlay()
                        mCallBack?.startPlayBack()
                    }
                    else -> {// 点击时 开始播放回放
                        mCallBack?.startPlayBack()
                    }
                }
                setButtonStatus()
            }
        }
    }


    /**
     *
     * 根据状态设置按钮状态
     *
     */
    @Synchronized
    fun setButtonStatus() {
        // mIsFinish makes the onPause call inside onDestory skip the redraw.
        if (mIsFinish) return
        mOptCount++
        resetAll()
        when (mStatus) {
            Status.NONE -> {
                updateButtonStyle(mBtnStatus["play_default"], if (isCanDoing()) mBtnStatus["record"] else mBtnStatus["unrecord"], if (havePlayBack()) mBtnStatus["play"] else mBtnStatus["unplay"])
                if (mType == TYPE.SENT) {
                    tvPlay.text = "领读"
                    tvRecord.text = if (havePlayBack()) "重新背诵" else "开始背诵"
                    tvPlayNav.text = "回放"
                }
                // The host is notified on every refresh that lands in NONE, not only on
                // transitions into it.
                mCallBack?.doNone()
            }
            Status.PLAYING -> {
                updateButtonStyle(mBtnStatus["playing_default"], if (isCanDoing()) mBtnStatus["record"] else mBtnStatus["unrecord"], if (havePlayBack()) mBtnStatus["play"] else mBtnStatus["unplay"])
                if (mType == TYPE.SENT) {
                    tvPlay.text = "领读中"
                    tvRecord.text = if (havePlayBack()) "重新背诵" else "开始背诵"
                    tvPlayNav.text = "回放"
                }
                rlPlay.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_select)
            }
            Status.RECORDING -> { //正在录音中
                updateButtonStyle(mBtnStatus["recite"], mBtnStatus["record_ok"], mBtnStatus["tips"])
                rlRecord.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_ellipse_select)
                // resetAll has just called vpvTime.reset(), so a repeat refresh while RECORDING
                // restarts the progress view. An example is the refresh at the end of the
                // again-recite runnable.
                vpvTime.start()
                vpvTime.setOnVoiceProgressListener(object : OnVoiceProgressListener{
                    override fun onProgress(progress: Float) {

                    }

                    // Only automatic stops are handled here, when the progress view runs out of
                    // time. They follow the same steps as stopRecord except for stopping vpvTime,
                    // which has already stopped itself.
                    override fun onStop(isAuto: Boolean) {
                        LogUtil.w("onStop====")
                        if (isAuto) { //录音时间到，自动停止
                            mStatus = Status.TESTING
                            setButtonStatus()
                            mCallBack?.stopRecord()
                            stopTimer()
                        }
                    }
                })
                if (mType == TYPE.SENT) {
                    tvPlay.text = "重背"
                    tvRecord.text = "00:00"
                    tvPlayNav.text = "提示"
                }
            }
            Status.NAV_PLAYING -> {
                updateButtonStyle(mBtnStatus["play_default"], if (isCanDoing()) mBtnStatus["record"] else mBtnStatus["unrecord"], mBtnStatus["playing"])
                rlPlayNav.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_select)
            }
            Status.TESTING -> {
                // The recording slot shows ivRecording, the spinning icon, in place of ivRecord.
                // resetAll left ivRecord hidden, so only the spinner is visible.
                updateButtonStyle(mBtnStatus["recite"], mBtnStatus["recording"], mBtnStatus["tips"])
                if (mTestAnim != null) {
                    mTestAnim.start()
                }
            }
            else -> {
            }
        }
    }

    /**
     *
     * 更新按钮样式
     * @param viewStatus BtnStatus
     *
     */
    private fun updateButtonStyle(vararg viewStatus: BtnStatus?) {
        // Entries are applied in order, and the loop ends at the first null. A missing key, for
        // example after onDestory clears the table, leaves that view and all later ones unchanged.
        // The layout params are cast to RelativeLayout.LayoutParams, so each image view must sit
        // inside a RelativeLayout.
        for (status in viewStatus) {
            if (status == null) break
            status.mImageView.visibility = View.VISIBLE
            val params = status.mImageView.layoutParams as RelativeLayout.LayoutParams
            params.width = status.mWidth
            params.height = status.mHeight
            status.mImageView.layoutParams = params
            status.mImageView.setImageResource(status.mImageRes)
        }
    }

    /***
     *
     * 重置按钮状态
     *
     */
    private fun resetAll() {
        vpvTime.reset()
        if (mTestAnim != null && mTestAnim.isRunning) {
            mTestAnim.cancel()
        }
        rlPlay.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_default)
        rlRecord.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_ellipse_default)
        rlPlayNav.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_default)
        ivRecording.visibility = View.GONE
        ivRecord.visibility = View.GONE
        // On the first refresh mOptCount is 1, so isStartDelayedPlay survives. Every later refresh
        // clears it.
        if (mOptCount > 1) {
            isStartDelayedPlay = false
        }
    }

    /**
     *
     * 是否可以录音
     * @return Boolean
     *
     */
    private fun isCanDoing(): Boolean {
        // PRACTICE and OPEN_REVISING always allow recording. Other modes allow it only when the
        // answer result is BAD or UN_RESULR, so a null question bean yields false.
        return when (mMode) {
            Mode.PRACTICE, Mode.OPEN_REVISING -> {
                true
            }
            else -> {
                mQuestionBean?.answerResult == RESULT.BAD || mQuestionBean?.answerResult == RESULT.UN_RESULR
            }
        }
    }

    /**
     *
     * 是否有回放
     * @return Boolean
     *
     */
    private fun havePlayBack(): Boolean {
        return mHavePlayBack
    }

    /**
     *
     * 开始录音计时
     *
     */
    private fun startTimer() {
        // Any earlier timer is cancelled first. stopTimer also removes the again-recite runnable,
        // which is harmless when that runnable is the caller because it is already running.
        stopTimer()
        mStartTime = SystemClock.elapsedRealtime()
        mTimer = Timer()
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // Example: 75 s elapsed gives recordTime 75, mm "01" and ss "15", shown as 01:15.
                // The first tick comes after 1000 ms, which is why the label is set to 00:00 right
                // away below.
                recordTime = ((SystemClock.elapsedRealtime() - mStartTime) / 1000).toInt()
                val mm = DecimalFormat("00").format((recordTime / 60).toLong())
                val ss = DecimalFormat("00").format((recordTime % 60).toLong())
                mHandler.post(object : Runnable {
                    override fun run() {
                        if (mType == TYPE.SENT) {
                            tvRecord.text = "$mm:$ss"
                        }
                    }
                })
            }
        }, 1000, 1000)
        if (mType == TYPE.SENT) {
            tvRecord.text = "00:00"
        }
    }

    /**
     *
     * 停止时钟
     *
     */
    fun stopTimer() {
        // Besides the timer, this drops a pending again-recite restart, so stopRecord and
        // onDestory both cancel a restart that has not fired yet.
        if (mAgainReciteRunnable != null) {
            mHandler.removeCallbacks(mAgainReciteRunnable!!)
        }
        if (mTimer != null) {
            mTimer?.cancel()
        }
        mTimer = null
    }

    /**
     * This is the manual stop path. The recording moves to TESTING, the spinner starts, and the
     * host is told to stop recording before the timer is cancelled.
     */
    fun stopRecord() {
        vpvTime.stop(false)
        mStatus = Status.TESTING
        setButtonStatus()
        mCallBack?.stopRecord()
        stopTimer()
    }

    /**
     *
     * 重新背诵
     *
     */
    fun againRecite() {
        // 数据收集
        // Throws if GSConstants.p is null.
        GSLogUtil.collectClickLog(GSConstants.p!!.currRefer, "XSD_483", "")


        // mStatus stays RECORDING through the one-second gap before the restart, but the record
        // button ignores presses until recordOperation sets this flag again.
        mIsStartRecord = false
        // 停止录音
        stopTimer()
        vpvTime.stop(false)
        mCallBack?.cancleRecord()
        // 重置录音按钮状态
        if (mType == TYPE.SENT) {
            tvPlay.text = "重背"
            tvRecord.text = "00:00"
            tvPlayNav.text = "提示"
        }

        rlPlay.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_select)
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                rlPlay.setBackgroundResource(R.drawable.englishrecite_icon_voice_control_circle_default)
            }
        }, 200)

        // The restart runs 1000 ms later. It checks the network at that time, so a lost connection
        // then drops to NONE instead of recording.
        mAgainReciteRunnable = againReciteRunnable()
        mHandler.postDelayed(mAgainReciteRunnable!!, 1000)
    }

    private fun againReciteRunnable(): Runnable {
        return object : Runnable {
            override fun run() {
                // 开始录音
                if (!NetworkUtil.isConnected(context)) {
                    mStatus = Status.NONE
                    ToastUtil.showToast("网络连接失败")
                } else { // 网络连接正常
                    recordOperation()
                }
                setButtonStatus()
            }
        }
    }

    /**
     *
     * 录音操作
     *
     */
    private fun recordOperation() {
        // The permission flag is read from a static on the base activity. Without permission, the
        // host is asked to request it and mStatus is left unchanged.
        if (EnglishReciteBaseActivity.mHasPermission) {
            // 正常的开始录音
            mStatus = Status.RECORDING
            mCallBack?.startRecord()
            startTimer()
            mIsStartRecord = true
        } else {//未授权录音权限
            mCallBack?.requestPermissions()
        }
    }


    /**
     * Only lead-reading and playback are stopped here. A recording or TESTING state is left as it
     * is, and a pending delayed play is always cancelled.
     */
    fun onPause() {
        if (mStatus == Status.PLAYING) {
            mCallBack?.stopPlay()
            mStatus = Status.NONE
            setButtonStatus()
        } else if (mStatus == Status.NAV_PLAYING) {
            mCallBack?.stopPlayBack()
            mStatus = Status.NONE
            setButtonStatus()
        }
        isStartDelayedPlay = false
    }

    fun onDestory() {
        // The flag is set first so the refresh inside onPause returns early, and any later clicks
        // are ignored. The final removeCallbacksAndMessages also drops the pending 200 ms
        // background flashes.
        mIsFinish = true
        onPause()
        mBtnStatus.clear()
        mTestAnim.cancel()
        stopTimer()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     *
     * 控制view回调
     *
     */
    interface ControlViewCallback {
        public fun startPlay()
        public fun stopPlay()
        public fun startRecord()
        public fun stopRecord()
        public fun requestPermissions()
        public fun startPlayBack()
        public fun stopPlayBack()
        public fun doNone()
        public fun cancleRecord()
        public fun tipsForNextWord()
    }

    fun setControlViewCallBack(callBack:ControlViewCallback) {
        mCallBack = callBack
    }
}
