/*
 * Shows the on-stage video panel of a small-group lesson and moves this device's and other
 * students' audio and video between the live engine (liveEngine) and its sub engine
 * (liveSubEngine) as students go on and off stage. setSpeakPeople records who is on stage, finds
 * that student's entity and creates the video surface if needed. selectedSelfSpeak or
 * selectedOtherSpeak then plays the timer animation, and its end listener calls hansdupSpeak,
 * which opens the curtain and either publishes the own camera or binds the other student's stream.
 * The ending paths run closeScreenViewView, which plays the close curtain or calls screenClose
 * directly. mSpeakPeoele, memberEntity, mTimerEnd and the RoomModel singleton hold the shared
 * state, and resetView puts the panel back to idle.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.entity.SmallGroupLessonEntity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.utils.BaseOnClickListener
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.Tools
import com.soldador.newgrouplive.utils.ViewAnimationUtil
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

/**
 * Implements IHandsUpSpeak so a host can drive it through the hand-raise steps. Every findViewById
 * here expects the views of the layout inflated in initView, and several non-null lookups throw if
 * an id is missing from that layout.
 */
class HandsUpSpeakVideoView : RelativeLayout, IHandsUpSpeak {
    /**
     * Prefix for all ReportLog and NGLog lines written by this view.
     */
    val TAG = "HandsUpSpeakVideoView上台发言"

    //上台发言人数：1代表自己 2代表他人 0代表无人上台发言
    private var mSpeakPeoele: Int = 0

    //上台发言的学生信息
    private var memberEntity: SmallGroupLessonEntity? = null

    /**
     * Render target from liveEngine.newLiveviewInstance, shared by the local preview and the
     * remote views of both engines. resetView sets it to null so the next setSpeakPeople builds a
     * new one.
     */
    var mVideoView: View? = null

    /**
     * Receives screenClose once the close curtain finishes, or at once when closeScreenViewView
     * skips the animation.
     */
    private var mCallback: IHandsupSpeakCallback? = null

    /**
     * Action key bound to handsup_load in mClickListener; onClick only acts when the action equals
     * it.
     */
    private val HANDSUP_LOAD = "handsup_load"

    /**
     * Report click handler built with 1000 in setHadnsupListener; clicks that BaseOnClickListener
     * routes to onForceClick are only logged.
     */
    private var mClickListener: BaseOnClickListener? = null

    /**
     * Button bar linked through concetBtnview; calls to it are null-safe, so this view also works
     * without one.
     */
    private var mBtnView: HandsUpSpeakBtnView? = null

    //计时动画是否已结束
    private var mTimerEnd = true


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every constructor ends here. initView must run before setHadnsupListener because the
     * listeners attach to views of the inflated layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
        initData()
        setHadnsupListener()
    }

    /**
     * Picks the pad or phone layout, inflates it into this view, loads the Lottie assets and
     * rounds the container corners (22 on pad, 12 on phone).
     */
    private fun initView(context: Context?) {
        val layoutId = if (context != null && ScreenDisplayUtil.isPad(context))
            R.layout.newlive_view_handsup_video_layout_pad
        else
            R.layout.newlive_view_handsup_video_layout
        LayoutInflater.from(context).inflate(layoutId, this)
        initAnimation()
        findViewById<FrameLayout>(R.id.handsup_container)?.let {
            Tools.setViewRadius(
                it,
                if (context != null && ScreenDisplayUtil.isPad(context)) 22F else 12F
            )
        }

        //设置上台发言再次准入中是上台发言
        if (RoomModel.getInstance().isSpeakingNow && RoomModel.getInstance().raiseHandStudentFlag) {
            // Hiding the timer when speaking resumes also decides closeScreenViewView later: a
            // timer that is not VISIBLE sends it to the close-curtain branch.
            findViewById<LottieAnimationView>(R.id.handsup_timer).visibility = GONE
        }
    }


    /**
     * Stores the button bar that mirrors the speaker selection and mic state; passing null unlinks
     * it.
     */
    fun concetBtnview(btnView: HandsUpSpeakBtnView?) {
        this.mBtnView = btnView
    }

    private fun initData() {
    }

    /**
     * Wires four handlers: the end of the close curtain, the start and end of the timer, taps on
     * the video area, and the report click on the loading overlay.
     */
    private fun setHadnsupListener() {
        findViewById<LottieAnimationView>(R.id.hansup_close_view).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            // After the close curtain, if this device was on stage, sub engine video is muted and
            // its preview stopped. pushAudioStream(false) then turns off liveEngine audio capture,
            // turns on sub engine capture and mutes it, and the host is told the screen is closed.
            override fun onAnimationEnd(animation: Animator?) {
                ReportLog.log(TAG, "关闭幕布,mSpeakPeoele=${mSpeakPeoele}")
                if (mSpeakPeoele == 1) {
                    stopPushVideoStream(true)
                    pushAudioStream(false)
                }
                mCallback?.screenClose()
            }
        })

        findViewById<LottieAnimationView>(R.id.handsup_timer).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            // mTimerEnd is set before anything else, so onOffline can show its own toast from here
            // on. An offline event that arrived during the countdown is toasted here instead, and
            // then the stage is opened.
            override fun onAnimationEnd(animation: Animator?) {
                ReportLog.log(TAG, "动画结束")
                mTimerEnd = true
                if (mSpeakPeoele == 2 && memberEntity?.isOffline == true) {
                    setOfflineHint()
                }
                hansdupSpeak()

                // On the sub engine path with another student on stage, the remote view is stopped
                // and then set up again on mVideoView after the curtain opens, with audio and
                // video unmuted, so the new surface receives the stream.
                if (mSpeakPeoele == 2 && !RoomModel.getInstance().isLiveStream) {
                    ReportLog.log(TAG, "hansdupSpeak-打开幕布后拉流")
                    GslLiveManager.getInstance().liveSubEngine.stopRemoteView(memberEntity?.lolUserId)
                    GslLiveManager.getInstance().liveSubEngine.muteRemoteAudio(memberEntity?.lolUserId, false)
                    GslLiveManager.getInstance().liveSubEngine.setupRemoteView(
                        memberEntity?.lolUserId,
                        mVideoView
                    )
                    GslLiveManager.getInstance().liveSubEngine.muteRemoteVideo(memberEntity?.lolUserId, false)
                }
            }

            // While the countdown runs, mTimerEnd is false, so onOffline and onMainUserOffline
            // skip their toast. getVideoTimerState exposes this flag.
            override fun onAnimationStart(animation: Animator?) {
                mTimerEnd = false
                ReportLog.log(TAG, "开始动画")
            }
        })

        // Taps do something only while another student is on stage. Each tap flips the loading
        // overlay between shown and hidden, while the report icon is always made visible and the
        // hint is always set to the report text.
        findViewById<RelativeLayout>(R.id.handsup_videoview)?.setOnClickListener(object :
            OnClickListener {
            override fun onClick(v: View?) {
                if (mSpeakPeoele == 2) {
                    findViewById<LinearLayout>(R.id.handsup_load)?.let {
                        it.visibility =
                            if (findViewById<LinearLayout>(R.id.handsup_load).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }
                    findViewById<ImageView>(R.id.iv_handsup_report)?.let { it.visibility = View.VISIBLE }
                    findViewById<TextView>(R.id.handsup_load_hint)?.let { it.text = context.resources.getString(R.string.newlive_report) }
                }
            }
        })
        // The overlay counts as a report button only while iv_handsup_report is visible.
        // netConnect(false) hides that icon, so tapping the network loading overlay does nothing.
        mClickListener = object : BaseOnClickListener(1000) {
            override fun onClick(v: View, action: String) {
                if (action == HANDSUP_LOAD) {
                    findViewById<ImageView>(R.id.iv_handsup_report)?.let {
                        if (it.visibility == View.VISIBLE) {
                            // Sends ACTION_REPORT_MEMBER with the stripped id of the on-stage
                            // student, hides the icon and overlay, then records a click statistic
                            // carrying that student's lolUserId.
                            Event.dispatchCustomEvent(
                                "ACTION_REPORT_MEMBER",
                                Tools.getPureUserId(memberEntity?.axgStudentId)
                            )
                            findViewById<ImageView>(R.id.iv_handsup_report)?.let { it.visibility = View.GONE }
                            findViewById<LinearLayout>(R.id.handsup_load)?.let { it.visibility = View.GONE }
                            GSLogUtil.collectClickLog(
                                GSConstants.p?.currRefer,
                                "XSD_648",
                                StatisticsParamsUtil.getInstance().getDefaultStatisticsParamsForHandsup(memberEntity?.lolUserId)
                            )
                        }
                    }
                }
            }

            // Repeated report clicks are only logged, so no second report is sent.
            override fun onForceClick(v: View?, action: String?) {
                NGLog.d(TAG, "重复点击举报")
            }
        }
        // Binds the overlay to the handler under HANDSUP_LOAD.
        mClickListener?.addOnClickListener(findViewById<LinearLayout>(R.id.handsup_load), HANDSUP_LOAD)
    }

    /**
     * Runs when the timer ends. For self (1), the sub engine's video, preview and audio are
     * stopped, the curtain opens and pushVideoStream publishes again on the engine that
     * isLiveStream selects. For another student (2), the curtain opens and the background follows
     * memberEntity. getHandsupResultSuccess is set to true in every case, including 0, and only
     * resetView clears it.
     */
    fun hansdupSpeak() {
        if (mSpeakPeoele == 1) {
            mBtnView?.selectedSelfSpeak()
            stopPushVideoStream(true)
            pushAudioStream(false)
            openScreenView()
            pushVideoStream()
        } else if (mSpeakPeoele == 2) {
            openScreenView()
            mBtnView?.selectedOtherSpeak()
            setVideoViewBg()
        }
        RoomModel.getInstance().getHandsupResultSuccess = true
    }

    /**
     * Open and close curtains use pad or phone assets; the timer uses one asset on both.
     */
    private fun initAnimation() {
        findViewById<LottieAnimationView>(R.id.hansup_open_view)?.let {
            it.isHardwareAccelerated
            it.setAnimation(if (context != null && ScreenDisplayUtil.isPad(context))
                "newlive_handsup_open_pad.json"
            else
                "newlive_handsup_open.json"
            )
        }
        findViewById<LottieAnimationView>(R.id.hansup_close_view)?.let {
            it.isHardwareAccelerated
            it.setAnimation(if (context != null && ScreenDisplayUtil.isPad(context))
                "newlive_handsup_close_pad.json"
            else
                "newlive_handsup_close.json"
            )
        }
        findViewById<LottieAnimationView>(R.id.handsup_timer)?.let { it.isHardwareAccelerated }
        findViewById<LottieAnimationView>(R.id.handsup_timer)?.let { it.setAnimation("newlive_handsup_timer.json") }
    }

    /**
     * Shows hint state 6, then closes the stage through closeScreenViewView.
     */
    override fun handsUpSpeakEnd() {
        setHandsupStateImagHint(6)
        closeScreenViewView()
    }

    override fun cancelHandsUp() {
    }

    /**
     * Only plays the countdown; the real switch happens in the timer end listener. setSpeakPeople
     * must therefore run first, so mSpeakPeoele and memberEntity are set when hansdupSpeak runs.
     */
    override fun selectedSelfSpeak() {
        setBottomView()
        findViewById<LottieAnimationView>(R.id.handsup_timer).playAnimation()
    }

    /**
     * Same steps as selectedSelfSpeak; the branch in hansdupSpeak depends only on mSpeakPeoele.
     */
    override fun selectedOtherSpeak() {
        setBottomView()
        findViewById<LottieAnimationView>(R.id.handsup_timer).playAnimation()
    }

    /**
     * A null or false isShowTimer hides the timer. This changes closeScreenViewView, which calls
     * screenClose at once only while the timer is VISIBLE and isHandsupIng is false. The hint is
     * state 4 when mSpeakPeoele is 1, otherwise 5, and a null name falls back to the default text.
     */
    fun setBottomView(isShowTimer: Boolean? = true) {
        findViewById<LottieAnimationView>(R.id.handsup_timer).visibility = if (isShowTimer == true) VISIBLE else GONE
        setHandsupStateImagHint(if (mSpeakPeoele == 1) 4 else 5)
        setScreenHintText(memberEntity?.studentName)
    }

    /**
     * Marks another student as on stage again: setSpeakPeople(2) looks the entity up from
     * RoomModel.handsupUserId, and the offline flag is cleared before the background is redrawn
     * from videoAvailable.
     */
    fun userJoin(userId: String) {
        setSpeakPeople(2)
        memberEntity?.isOffline = false
        setHandsupStateImagHint(5)
        setScreenHintText(memberEntity?.studentName)
        setVideoViewBg()
    }

    /**
     * With available=false and isOffline=true, the background frame and offline text show and the
     * student image hides. Only the sub engine remote view is stopped.
     */
    override fun onOffline() {
        if (mTimerEnd)
            setOfflineHint()
        setVideoViewBg(false, true)

        stopPullVideoStream(memberEntity?.lolUserId)
    }

    /**
     * Also sets isLiveStream to false, so later calls such as micStateChange, cameraStateChange
     * and startPullSpeakingSteam take the sub engine branch. The remote view is stopped on
     * liveEngine instead of the sub engine.
     */
    fun onMainUserOffline() {
        if (mTimerEnd)
            setOfflineHint()
        RoomModel.getInstance().isLiveStream = false
        setVideoViewBg(false, true)
        GslLiveManager.getInstance().liveEngine.stopRemoteView(memberEntity?.lolUserId)
    }

    /**
     * Fills the offline string with studentName and shows it centred.
     */
    private fun setOfflineHint() {
        var toasStr =
            context.resources.getString(R.string.newlive_smallclass_handsup_offline)
        val str = String.format(toasStr, memberEntity?.studentName)
        toastCenter(context, str)
    }

    /**
     * Hint 7 for self and 8 for another student, each sliding in over 500 ms with a toast. With
     * mSpeakPeoele 0, no hint or toast appears, but the stage still closes.
     */
    override fun handsUpSpeakEndFromTutor() {
        ReportLog.log(TAG, "学习师结束发言,上台发言学生id=${RoomModel.getInstance().handsupUserId},memberEntity=$memberEntity")
        if (mSpeakPeoele == 1) {
            setHandsupStateImagHint(7)
            ViewAnimationUtil.with().bottomMoveToViewLocation(findViewById<ImageView>(R.id.iv_handsup_hint), 500L)
            toastCenter(context.resources.getString(R.string.newlive_smallclass_handsup_teacher_close_you))
        } else if (mSpeakPeoele == 2) {
            setHandsupStateImagHint(8)
            ViewAnimationUtil.with().bottomMoveToViewLocation(findViewById<ImageView>(R.id.iv_handsup_hint), 500L)
            toastCenter(context.resources.getString(R.string.newlive_smallclass_handsup_teacher_close_other))
        }
        ReportLog.log(TAG, "学习师结束发言,上台发言学生id=${RoomModel.getInstance().handsupUserId},memberEntity=$memberEntity")
        closeScreenViewView()
    }

    /**
     * studentId must be numeric or null, because toLong throws on other text. For example,
     * raiseHandList [1001] with studentId "1001" gives state 9; an empty or null list gives state
     * 1.
     */
    override fun canRaiseHand(isToast: Boolean) {
        val lists = RoomModel.getInstance().raiseHandList
        //判断列表中是否自己已经举手
        if (lists.isNullOrEmpty() || !lists.contains(RoomModel.getInstance().studentId?.toLong()))
            setHandsupStateImagHint(1)
        else
            setHandsupStateImagHint(9)

        ViewAnimationUtil.with().bottomMoveToViewLocation(findViewById<ImageView>(R.id.iv_handsup_hint), 500)
        setScreenHintText(null)
    }

    /**
     * Shows hint state 2 and slides it in; unlike canRaiseHand and noBodyRaiseHand, it leaves the
     * screen hint text unchanged.
     */
    override fun closeMicFromTeacher(flag: Int) {
        setHandsupStateImagHint(2)
        ViewAnimationUtil.with().bottomMoveToViewLocation(findViewById<ImageView>(R.id.iv_handsup_hint), 500)

    }

    /**
     * Shows hint state 3 and puts back the default screen text.
     */
    override fun noBodyRaiseHand() {
        setHandsupStateImagHint(3)
        ViewAnimationUtil.with().bottomMoveToViewLocation(findViewById<ImageView>(R.id.iv_handsup_hint), 500)
        setScreenHintText(null)
    }

    /**
     * A null hint shows the default speak string, which is how callers clear the name.
     */
    private fun setScreenHintText(hint: String?) {
        findViewById<TextView>(R.id.tv_hint)?.let {
            it.text = hint ?: context.resources.getString(R.string.newlive_smallclass_handsup_speak)
        }
    }

    /**
     * Replaces any earlier callback; null stops screenClose notifications.
     */
    override fun setCallback(callback: IHandsupSpeakCallback?) {
        this.mCallback = callback
    }

    //people: 1为自己上台，2为他人上台
    fun setSpeakPeople(people: Int) {
        // The video surface is created once and reused until resetView sets it to null.
        if (mVideoView == null)
            initVideoView()
        // The entity is resolved before mSpeakPeoele changes. If no student matches, the previous
        // memberEntity stays in place.
        getOtherMemberEntity(RoomModel.getInstance().handsupUserId)
        mSpeakPeoele = people
        ReportLog.log(TAG, "开始上台,当前上台发言学生id=${RoomModel.getInstance().handsupUserId},当前学生id：${RoomModel.getInstance().studentId},上台学生信息=$memberEntity")
    }

    /**
     * Mute state goes to the engine that currently publishes: liveEngine when isLiveStream is
     * true, otherwise the sub engine. The button bar updates afterwards.
     */
    override fun micStateChange() {
        if (RoomModel.getInstance().isLiveStream) {
            GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(RoomModel.getInstance().isMuteMine)
        } else {
            GslLiveManager.getInstance().liveSubEngine.muteLocalAudioStream(RoomModel.getInstance().isMuteMine)
        }
        mBtnView?.micStateChange()
        ReportLog.log(TAG, "辅导开关我的麦克风,isLiveStream=${RoomModel.getInstance().isLiveStream}，isMuteMine=${RoomModel.getInstance().isMuteMine}")
    }

    /**
     * Reads this device's own group entry, not the on-stage memberEntity field. videoState true
     * means muted: isOpenCamera true with cameraSteaming false gives videoState true, so the
     * background shows and local video is muted on the active engine.
     */
    fun cameraStateChange() {
        if (!RoomModel.getInstance().isOpenCamera)
            toastCenter(context, context.resources.getString(R.string.newlive_close_camera_by_teacher))
        val memberEntity = SmallGroupLessonView.getGroupMemberByUserId(RoomModel.getInstance().studentId)
        val cameraSteaming = memberEntity?.cameraSteaming ?: false
        val videoState = !(RoomModel.getInstance().isOpenCamera && cameraSteaming)
        setVideoViewBg(!videoState, false)
        if (RoomModel.getInstance().isLiveStream) {
            GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(videoState)
        } else {
            GslLiveManager.getInstance().liveSubEngine.muteLocalVideoStream(videoState)
        }
        ReportLog.log(TAG, "辅导开关我的摄像头,isLiveStream=${RoomModel.getInstance().isLiveStream}，videoState=${videoState}")
    }

    /**
     * Maps hint states 1 to 9 to pad drawables; any other value leaves the current image in place.
     */
    private fun setPadState(state: Int) {
        when (state) {
            1 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.newlive_hansup_hint_please_pad
                    )
                )
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_mute_pad
                    )
                )
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_nobody_pad
                    )
                )
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_selecte_self_pad
                    )
                )
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_selecte_other_pad
                    )
                )
            }
            6 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_stop_pad
                    )
                )
            }
            7 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_stop_byteacher_pad
                    )
                )
            }
            8 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_stop_other_byteacher_pad
                    )
                )
            }
            9 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.newlive_hansup_yet_pad
                    )
                )
            }
        }
    }

    /**
     * Phone version of setPadState with the same state numbers; other values change nothing.
     */
    private fun setPhoneState(state: Int) {
        when (state) {
            1 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.newlive_hansup_hint_please
                    )
                )
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_mute
                    )
                )
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_nobody
                    )
                )
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_selecte_self
                    )
                )
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_selecte_other
                    )
                )
            }
            6 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_stop
                    )
                )
            }
            7 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_hint_stop_byteacher
                    )
                )
            }
            8 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.newlive_hansup_stop_other_byteacher
                    )
                )
            }
            9 -> {
                findViewById<ImageView>(R.id.iv_handsup_hint)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.newlive_hansup_yet
                    )
                )
            }
        }
    }

    /**
     * 设置图片指示文案
     */
    fun setHandsupStateImagHint(state: Int) {
        // Needed because resetView leaves the hint INVISIBLE; each state change shows it again
        // before swapping the drawable.
        findViewById<ImageView>(R.id.iv_handsup_hint)?.let { it.visibility = View.VISIBLE }
        if (context != null && ScreenDisplayUtil.isPad(context)) {
            setPadState(state)
        } else {
            setPhoneState(state)
        }

    }

    /**
     * 打开幕布
     */
    private fun openScreenView() {
        // The close curtain is hidden first so the two curtains never show together.
        findViewById<LottieAnimationView>(R.id.hansup_open_view).visibility = VISIBLE
        findViewById<LottieAnimationView>(R.id.hansup_close_view).visibility = GONE
        findViewById<LottieAnimationView>(R.id.hansup_open_view).playAnimation()
    }

    /**
     * 自动关闭幕布
     */
    private fun closeScreenViewView() {
        // The close curtain plays (its end listener calls screenClose) when a hand raise is in
        // progress or the timer is not VISIBLE. Example: timer visible and isHandsupIng false, so
        // the timer is just hidden and screenClose is called at once with no animation.
        if (RoomModel.getInstance().isHandsupIng || findViewById<LottieAnimationView>(R.id.handsup_timer).visibility != View.VISIBLE) {
            // Resetting progress to 0 lets a later playAnimation start the timer from the
            // beginning.
            findViewById<LottieAnimationView>(R.id.handsup_timer).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.handsup_timer).progress = 0F
            findViewById<LottieAnimationView>(R.id.handsup_timer).visibility = GONE
            findViewById<LottieAnimationView>(R.id.hansup_close_view).visibility = VISIBLE
            findViewById<LottieAnimationView>(R.id.hansup_open_view).visibility = GONE
            findViewById<LottieAnimationView>(R.id.hansup_close_view)?.let { it.playAnimation() }
        } else {
            findViewById<LottieAnimationView>(R.id.handsup_timer).visibility = GONE
            mCallback?.screenClose()
        }

    }

    /**
     * The raw userID is compared with this device's axgStudentId first. Otherwise the id is
     * stripped with Tools.getPureUserId and groupStudentList is scanned, where the last match
     * wins. No match leaves memberEntity unchanged.
     */
    fun getOtherMemberEntity(userID: String?) {
        if (RoomModel.getInstance().myLessonEntity?.axgStudentId == userID) {
            memberEntity = RoomModel.getInstance().myLessonEntity
            return
        }
        val lists = RoomModel.getInstance().groupStudentList//得到所有组员信息
        lists.forEach { entity ->
            val studentId = Tools.getPureUserId(userID)
            if (entity.axgStudentId == studentId)
                memberEntity = entity
        }
    }

    /**
     * Old surfaces are removed before the new one is added, so the container holds at most the
     * current view.
     */
    private fun initVideoView() {
        ReportLog.log(TAG, "initVideoView")
        mVideoView = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(this.context)
        findViewById<RelativeLayout>(R.id.handsup_videoview)?.removeAllViews()
        mVideoView?.let {
            Tools.setViewRadius(
                it,
                if (context != null && ScreenDisplayUtil.isPad(context)) 22F else 12F
            )
        }
        // If the engine returns no view, the failed addView is only logged and mVideoView stays
        // null.
        try {
            findViewById<RelativeLayout>(R.id.handsup_videoview)?.addView(mVideoView)
        } catch (e: Exception) {
            ReportLog.log(TAG, "initVideoView : $e")
        }

    }

    /**
     * Defaults are read from memberEntity at each call. available shows the video and hides the
     * background frame. Otherwise the frame shows, with the offline text when isOffline is true,
     * or the student image when it is false.
     */
    private fun setVideoViewBg(
        available: Boolean = memberEntity?.videoAvailable == true, isOffline: Boolean = memberEntity?.isOffline == true
    ) {
        ReportLog.log(TAG, "设置videoview背景图，available=${available},isOffline=${isOffline}")
        mVideoView?.let { it.visibility = if (available) View.VISIBLE else View.GONE }

        findViewById<FrameLayout>(R.id.fl_video_bg).let {
            it.visibility = if (available) View.GONE else View.VISIBLE
        }
        if (!available) {
            findViewById<TextView>(R.id.hansup_offline_hint)
                .let { it.visibility = if (isOffline) View.VISIBLE else View.GONE }
            findViewById<ImageView>(R.id.ivhandsupStudentBg).let { it.visibility = if (isOffline) View.GONE else View.VISIBLE }
        }

    }

    fun startPullSpeakingSteam(userId: String, available: Boolean) {
        // Called from the main engine. On the sub engine path, availability is stored only before
        // isSubEngineDone, the main engine view is stopped and nothing is bound.
        if (!RoomModel.getInstance().isLiveStream) {
            if (!RoomModel.getInstance().isSubEngineDone)
                memberEntity?.videoAvailable = available
            GslLiveManager.getInstance().liveEngine.stopRemoteView(userId)
            ReportLog.log(TAG, "当前为子引擎,收到主引擎回调,available=${available},isSubEngineDone=${RoomModel.getInstance().isSubEngineDone}")
            return
        }
        memberEntity?.videoAvailable = available
        setVideoViewBg()
        if (memberEntity?.videoAvailable == true) {
            ReportLog.log(
                TAG,
                "主引擎拉取其他同学视频流,上台人userId=${userId},studentid=${RoomModel.getInstance().studentId}，ismain=${RoomModel.getInstance().isLiveStream}"
            )
            // The sub engine view is stopped before liveEngine binds the user, so the student is
            // not drawn by both engines at once; remote audio is then unmuted.
            GslLiveManager.getInstance().liveSubEngine.stopRemoteView(userId)
            GslLiveManager.getInstance().liveEngine.setupRemoteView(userId, mVideoView)
            GslLiveManager.getInstance().liveEngine.muteRemoteAudio(userId, false)
        } else {
            ReportLog.log(
                TAG,
                "主引擎停止拉取其他同学视频流,上台人userId=${userId},studentid=${RoomModel.getInstance().studentId}，ismain=${RoomModel.getInstance().isLiveStream}"
            )
            GslLiveManager.getInstance().liveEngine.stopRemoteView(userId)
        }
    }

    /**
     * 拉流
     */
    private fun pullVideoStream(userId: String?) {
        // Sub engine version of startPullSpeakingSteam's binding: the liveEngine view is stopped,
        // then the sub engine binds and unmutes video, or only stops when video is unavailable.
        setVideoViewBg()
        if (memberEntity?.videoAvailable == true) {
            ReportLog.log(
                TAG,
                "子引擎拉取其他同学视频流,上台人userId=${userId},studentid=${RoomModel.getInstance().studentId}"
            )
            GslLiveManager.getInstance().liveEngine.stopRemoteView(userId)
            GslLiveManager.getInstance().liveSubEngine.setupRemoteView(userId, mVideoView)
            muteUserVideo(userId, false)
        } else {
            ReportLog.log(
                TAG,
                "子引擎停止拉取其他同学视频流,上台人userId=${userId},studentid=${RoomModel.getInstance().studentId}"
            )
            GslLiveManager.getInstance().liveSubEngine.stopRemoteView(userId)
        }
    }

    /**
     * 停止拉流
     */
    fun stopPullVideoStream(userId: String?) {
        // Acts on the sub engine only; a view bound on liveEngine is not touched.
        ReportLog.log(TAG, "stopPullVideoStream userId = $userId")
        GslLiveManager.getInstance().liveSubEngine.stopRemoteView(userId)
    }

    /**
     * 设置远端视频流是否静音
     */
    private fun muteUserVideo(userId: String?, mute: Boolean) {
        // Sub engine only; mute true hides the remote user's video, false shows it.
        ReportLog.log(TAG, "muteUserVideo mute = $mute")
        GslLiveManager.getInstance().liveSubEngine.muteRemoteVideo(userId, mute)
    }

    //推流
    private fun pushVideoStream() {
        ReportLog.log(TAG, "动画结束开始推流")
        // Reads this device's own group entry; a local value shadows the memberEntity field here.
        val memberEntity = SmallGroupLessonView.getGroupMemberByUserId(RoomModel.getInstance().studentId)
        var cameraSteaming = memberEntity?.cameraSteaming ?: false
        setVideoViewBg(RoomModel.getInstance().isOpenCamera && cameraSteaming, false)
        // The preview always starts on liveEngine first; startPushSpeakingSteam(2) then stops it
        // and may start the preview on the sub engine.
        GslLiveManager.getInstance().liveEngine.startPreview(true, mVideoView)
        startPushSpeakingSteam(if (!RoomModel.getInstance().isLiveStream) 2 else 1)
        ReportLog.log(TAG, "动画结束开始推流完成")
    }


    /**
     * true stops the sub engine preview; false moves the preview from liveEngine to the sub engine
     * on mVideoView. Sub engine video is muted in both cases.
     */
    private fun stopPushVideoStream(isStopPreview: Boolean) {
        GslLiveManager.getInstance().liveSubEngine.muteLocalVideoStream(true)
        if (isStopPreview) {
            GslLiveManager.getInstance().liveSubEngine.stopPreview()
        } else {
            GslLiveManager.getInstance().liveEngine.stopPreview()
            GslLiveManager.getInstance().liveSubEngine.startPreview(true, mVideoView)
        }
    }

    /**
     * Audio capture always moves to the sub engine. It is unmuted only when ispushAudio is true
     * and isMuteMine is false; for example, (true, false) unmutes and (true, true) stays muted.
     */
    private fun pushAudioStream(ispushAudio: Boolean) {
        GslLiveManager.getInstance().liveEngine.enableLocalAudio(false)//关闭直播间音频管理模块。
        GslLiveManager.getInstance().liveSubEngine.enableLocalAudio(true)
        if (RoomModel.getInstance().isMuteMine || !ispushAudio) {
            ReportLog.log(TAG, "pushAudioStream,停止推送音频流,isMuteMine=${RoomModel.getInstance().isMuteMine}")
            GslLiveManager.getInstance().liveSubEngine.muteLocalAudioStream(true)
        } else
            GslLiveManager.getInstance().liveSubEngine.muteLocalAudioStream(false)
    }

    /**
     * On disconnect, the overlay shows a spinner and loading text and hides the report icon, which
     * makes the report click do nothing. On reconnect, the overlay and spinner are hidden.
     */
    fun netConnect(isconnect: Boolean) {
        if (isconnect) {
            findViewById<LinearLayout>(R.id.handsup_load)?.visibility = View.GONE
            findViewById<ProgressBar>(R.id.handsup_net_err_loading)?.let { it.visibility = View.GONE }
        } else {
            findViewById<LinearLayout>(R.id.handsup_load)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_handsup_report)?.visibility = View.GONE
            findViewById<ProgressBar>(R.id.handsup_net_err_loading)?.let { it.visibility = View.VISIBLE }
            findViewById<TextView>(R.id.handsup_load_hint)?.let { it.text = context.resources.getText(R.string.newlive_loading) }
        }
    }

    /**
     * The video container gets a 4:3 size. Example: onStageWidth 400 gives height 300; if the hint
     * image scales to 100, the whole view is 400 wide and 400 high. The last three reads only feed
     * the log line.
     */
    fun setPadLayoutParam(onStageWidth: Float) {
        var height = (3 * onStageWidth / 4).toInt()
        val imageViewParam = findViewById<ImageView>(R.id.iv_handsup_hint)?.layoutParams
        imageViewParam?.width = onStageWidth.toInt()
        imageViewParam?.height = getHandsUphIntHenght(onStageWidth)

        val parentParam = findViewById<FrameLayout>(R.id.handsup_container)?.layoutParams
        parentParam?.height = height
        parentParam?.width = onStageWidth.toInt()


        val layoutParams = this.layoutParams
        layoutParams?.width = onStageWidth.toInt()
        layoutParams?.height = height + getHandsUphIntHenght(onStageWidth)
        this.layoutParams = layoutParams

        val imaghight = this.layoutParams?.height
        val imagHight = findViewById<ImageView>(R.id.iv_handsup_hint)?.layoutParams?.height
        val containerHight = findViewById<FrameLayout>(R.id.handsup_container)?.layoutParams?.height

        ReportLog.log(
            TAG,
            "延时后--视频框设置高，视频框整体高2=${imaghight},小狐狸获取高${imagHight},视频框高 = ${containerHight}"
        )

    }

    /**
     * Decodes the pad hint drawable each call and keeps its aspect ratio: an 800x200 image at
     * width 400 gives 100. Any exception gives 0, and the bitmap is recycled in every case.
     */
    private fun getHandsUphIntHenght(width: Float): Int {
        var iconSrc: Bitmap? = null
        try {
            iconSrc = BitmapFactory.decodeResource(context.resources, R.drawable.newlive_hansup_hint_please_pad)
            // 获取资源图片的宽
            val imageWidth = iconSrc.width
            // 获取资源图片的高
            val imageHeight = iconSrc.height
            return (width * imageHeight / imageWidth).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            iconSrc?.recycle()
        }
        return 0
    }

    //重新上台
    fun reHandsuoSpaek(userId: String?) {
        ReportLog.log(TAG, "重新上台,是否为上台学生=${memberEntity?.lolUserId == userId},是否已经离场=${memberEntity?.isOffline == true}")
        if (memberEntity?.lolUserId == userId && memberEntity?.isOffline != true) {
            mBtnView?.selectedOtherSpeak()
            pullVideoStream(userId)
        }
    }

    /**
     * Stops all three animations and moves them back to the first frame; visibility is left to the
     * caller, as resetView does.
     */
    override fun release() {
        findViewById<LottieAnimationView>(R.id.hansup_open_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.hansup_open_view).progress = 0F
        findViewById<LottieAnimationView>(R.id.hansup_close_view).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.hansup_close_view).progress = 0F
        findViewById<LottieAnimationView>(R.id.handsup_timer).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.handsup_timer).progress = 0F
    }

    /**
     * mVideoView becomes null here but stays in the container until the next initVideoView removes
     * it. Resetting mTimerEnd and mSpeakPeoele makes offline and tap handling behave as if nobody
     * were on stage. The open curtain is left visible for the next opening.
     */
    fun resetView() {
        mVideoView = null
        mTimerEnd = true
        release()
        findViewById<LottieAnimationView>(R.id.handsup_timer).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.handsup_load).visibility = View.GONE
        mSpeakPeoele = 0
        findViewById<ImageView>(R.id.iv_handsup_hint).visibility = View.INVISIBLE
        setScreenHintText(null)
        findViewById<LottieAnimationView>(R.id.hansup_close_view).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.hansup_open_view).visibility = View.VISIBLE
        //重置标识位
        RoomModel.getInstance().getHandsupResultSuccess = false
    }

    /**
     * 开始推流
     * @param streamType 1切到主引擎推流，其他切到子引擎推流
     */
    fun startPushSpeakingSteam(streamType: Int) {
        val memberEntity = SmallGroupLessonView.getGroupMemberByUserId(RoomModel.getInstance().studentId)
        var cameraSteaming = memberEntity?.cameraSteaming ?: false
        val videoState = !(RoomModel.getInstance().isOpenCamera && cameraSteaming)
        if (streamType == 1) {//切流到主引擎
            ReportLog.log(TAG, "startPushSpeakingSteam,切换引擎推流,isMuteMine=${RoomModel.getInstance().isMuteMine}")
            GslLiveManager.getInstance().liveSubEngine.muteLocalAudioStream(true)
            GslLiveManager.getInstance().liveSubEngine.muteLocalVideoStream(true)
            GslLiveManager.getInstance().liveSubEngine.stopPreview()
            GslLiveManager.getInstance().liveSubEngine.enableLocalAudio(false)//关闭直播间音频管理模块。
            GslLiveManager.getInstance().liveSubEngine.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
            GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
            GslLiveManager.getInstance().liveEngine.enableLocalAudio(true)
            GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(RoomModel.getInstance().isMuteMine)
            if (videoState)
                GslLiveManager.getInstance().liveEngine.stopPreview()
            else
                GslLiveManager.getInstance().liveEngine.startPreview(true, mVideoView)
            GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(videoState)
            ReportLog.log(TAG,"收到切引擎信令切引擎完成,主引擎,streamType=$streamType,isMuteMine=${RoomModel.getInstance().isMuteMine}")
            VoteNetService.instance.switchStreamEngine(true, null)

        } else {
            ReportLog.log(TAG, "startPushSpeakingSteam,切换引擎推流,isMuteMine=${RoomModel.getInstance().isMuteMine}")
            GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(true)
            GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(true)
            GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
            GslLiveManager.getInstance().liveEngine.stopPreview()
            GslLiveManager.getInstance().liveEngine.enableLocalAudio(false)
            GslLiveManager.getInstance().liveSubEngine.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
            GslLiveManager.getInstance().liveSubEngine.enableLocalAudio(true)
            GslLiveManager.getInstance().liveSubEngine.muteLocalAudioStream(RoomModel.getInstance().isMuteMine)
            if (videoState)
                GslLiveManager.getInstance().liveSubEngine.stopPreview()
            else
                GslLiveManager.getInstance().liveSubEngine.startPreview(true, mVideoView)
            GslLiveManager.getInstance().liveSubEngine.muteLocalVideoStream(videoState)
            ReportLog.log(TAG,"收到切引擎信令切引擎完成,子引擎,streamType=$streamType")
            VoteNetService.instance.switchStreamEngine(false, null)
        }
    }

    /**
     * False while the countdown animation is running, true otherwise.
     */
    fun getVideoTimerState(): Boolean {
        return mTimerEnd
    }

    /**
     * True only when another student is on stage and their entity is marked offline.
     */
    fun isOnOffline(): Boolean {
        if (mSpeakPeoele == 2 && memberEntity?.isOffline == true) {
            return true
        } else {
            return false
        }
    }
}
