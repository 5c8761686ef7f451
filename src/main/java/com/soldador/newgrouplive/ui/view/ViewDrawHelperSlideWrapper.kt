/*
 * Shows the video tile that the layout inflates into this LinearLayout, and switches its
 * raise-hand button, placeholder text, mask image and video container between waiting, on-mic and
 * left states. When RoomModel reports the local user as selected, it creates a render view from
 * the live engine, then starts the local preview and unmutes after 550 ms. When another student is
 * selected, it binds that user's remote view to the same render view. The shared
 * linkMicStatusEntity in RoomModel decides which branch runs and holds the raise-hand flag. A
 * 5-second countdown limits raise-hand clicks, and release, which also runs on detach, stops
 * streams, timers and the animation.
 */
package com.soldador.newgrouplive.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.service.live.enums.GslLiveRoleType

class ViewDrawHelperSlideWrapper : LinearLayout {

    private lateinit var mContext: Context

    /**
     * Set true only by startLianMai when RoomModel says the local user is selected.
     * stopLinkMicVideoStream uses it to choose between stopping the push and stopping the pull,
     * and onWaitStatusView uses it to decide whether to reset the raise-hand state.
     */
    private var isSelfLinkMic: Boolean = false

    /**
     * Created once by initVideoView and reused for both the local preview and remote views. If
     * liveEngine is null it stays null, and then localVideoRunnable and pullStream do nothing.
     */
    private var mVideoView: View? = null

    private var previousOptionListener : HandUpPreviousOption? = null

    private var animation: ObjectAnimator? = null

    private var countDownUtils : CountDownUtils? = null

    /**
     * Becomes true on each countdown tick and false on finish. While it is true, onValidClick
     * shows a toast instead of restarting the countdown.
     */
    private var isCountDownTime: Boolean = false

    //倒计时时间
    private val finishTime = 5 * 1000L
    /**
     * Bound to the main looper, so the delayed preview task runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the pending preview task so that selfStatusView, stopLinkMicVideoStream and release
     * can remove it before it fires.
     */
    private var delayPushLocalVideo : Runnable? = null

    /**
     * Both shorter constructors chain into the three-argument one, so initView runs once per
     * instance.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        // Inflating with this as the root attaches the children to this view. Every later
        // findViewById relies on the ids from that layout.
        LayoutInflater.from(context).inflate(R.layout.newlive_video_draghelper, this)
        compatiblePadLayout()
        initListener()
    }

    /**
     * Runs on tablets only; phones keep the XML sizes. The casts require the text, frame and
     * button to sit in a LinearLayout and tvName in a FrameLayout, or a ClassCastException
     * follows.
     */
    private fun compatiblePadLayout() {
        if (ScreenDisplayUtil.isPad(mContext)) {
            val textView = findViewById<TextView>(R.id.tvVideoLianMaiHit)
            val textParams = textView.layoutParams as LayoutParams
            val leftMargin = ScreenDisplayUtil.dip2px(mContext, 12f)
            // With leftMargin at 12 dp, the hint text gets a 10 dp left margin and a 12 dp top
            // margin.
            textParams.leftMargin = leftMargin - ScreenDisplayUtil.dip2px(mContext, 2f)
            textParams.topMargin = leftMargin

            val flContainer = findViewById<FrameLayout>(R.id.flContainer)
            val layoutParamsFl = flContainer.layoutParams as LayoutParams
            val bottomMargin = ScreenDisplayUtil.dip2px(mContext, 15f)
            // Enlarges the video frame to 190 x 141 dp, with 12 dp margins on the left, top and
            // right and 15 dp at the bottom.
            layoutParamsFl.width = ScreenDisplayUtil.dip2px(mContext, 190f)
            layoutParamsFl.height = ScreenDisplayUtil.dip2px(mContext, 141f)
            layoutParamsFl.setMargins(leftMargin, leftMargin, leftMargin, bottomMargin)

            val tvName = findViewById<TextView>(R.id.tvName)
            val layoutParamsName = tvName.layoutParams as FrameLayout.LayoutParams
            val margin = ScreenDisplayUtil.dip2px(mContext, 6f)
            layoutParamsName.setMargins(0, 0, margin, margin)

            val btnRaiseHand = findViewById<TextView>(R.id.btnRaiseHand)
            val layoutParams = btnRaiseHand.layoutParams as LayoutParams
            layoutParams.bottomMargin = ScreenDisplayUtil.dip2px(mContext, 10.5f)
            val paddingEn = ScreenDisplayUtil.dip2px(mContext, 24f)
            val paddingTb = ScreenDisplayUtil.dip2px(mContext, 6f)
            findViewById<TextView>(R.id.btnRaiseHand).setPadding(paddingEn, paddingTb, paddingEn, paddingTb)
        }
    }

    fun initListener() {
        // The click only forwards true to the listener. Throttling through onValidClick is left to
        // whoever handles the callback.
        findViewById<TextView>(R.id.btnRaiseHand).setOnClickListener {
            previousOptionListener?.requestPermissionOption(true)
        }
    }

    /**
     * 在上一个事件点击后才有有效点击
     */
    fun onValidClick() {
        // No countdown running means a new 5-second one starts; during a countdown the click is
        // refused with a centered toast.
        if (!isCountDownTime) {
            NGLog.i(ViewDrawHelperSlideWrapper::class.java.simpleName,"onValidClick, 开始计时")
            startCountDownTime()
        } else {
            toastCenter(mContext,"不要频繁点击，请稍后再试")
        }
    }

    /**
     * 取消举手
     */
    fun cancelRaisedHand() {
        // The flag is cleared before calling onValidClick, so a cancel always restarts the
        // countdown instead of hitting the toast branch.
        isCountDownTime = false
        findViewById<LinearLayout>(R.id.dragView).clearAnimation()
        onValidClick()
    }

    /**
     * 按钮是否正在高次数点击
     */
    fun isDownTimeFinish() : Boolean {
        // Returns true while the countdown is running, not when it has finished.
        return isCountDownTime
    }

    /**
     * 按钮是否举手
     */
    fun setRaiseHandStatus(status: Boolean) {
        // Stores "2" for raised and "1" otherwise. initLianMaiScene checks for "2" to restore the
        // cancel style.
        RoomModel.getInstance().linkMicStatusEntity?.lianMaiRaiseHandStatus = if(status) "2" else "1"
        textViewSelectState(status)
    }

    fun interface HandUpPreviousOption {
        fun requestPermissionOption(isClick: Boolean)
    }

    fun setHandOnClickListener(upPreviousOption: HandUpPreviousOption) {
        previousOptionListener = upPreviousOption
    }

    /**
     * 等待上麦状态UI
     */
    fun onWaitStatusView(enableStopStream: Boolean = false) {
        // Streams are stopped only when the caller passes true; the default leaves them running.
        if (enableStopStream) stopLinkMicVideoStream()
        findViewById<TextView>(R.id.btnRaiseHand).isEnabled = true
        findViewById<TextView>(R.id.placeHolder).visibility = VISIBLE
        findViewById<TextView>(R.id.placeHolder).text = "等待老师选人"
        findViewById<ImageView>(R.id.ivMasking).visibility = GONE
        findViewById<TextView>(R.id.tvName).text = ""
        // The raise-hand state is reset, the countdown cancelled and "1" stored only if this user
        // had been on mic.
        if (isSelfLinkMic) {
            textViewSelectState(false)
            countDownUtils?.cancle()
            isCountDownTime = false
            setRaiseHandStatus(false)
        }

        NGLog.d("Test","老师换人----封面图隐藏")
    }

    /**
     * 开始上麦
     */
    fun startLianMai() {
        // For the local user the render view is set up first, then selfStatusView schedules the
        // preview and "我" becomes the name. Otherwise the nickname comes from the shared entity.
        findViewById<TextView>(R.id.tvName).text = if (RoomModel.getInstance().isSelfLinkMic(false)) {
            initVideoView()
            isSelfLinkMic = true
            /** 被选中UI */
            selfStatusView()
            "我"
        } else {
            isSelfLinkMic = false
            RoomModel.getInstance().linkMicStatusEntity?.lianMaiStudentNickName
        }
        findViewById<TextView>(R.id.placeHolder).visibility = GONE
        findViewById<ImageView>(R.id.ivMasking).visibility = VISIBLE
        NGLog.d("Test","上麦----封面图显示 isSelfLinkMic = $isSelfLinkMic")
    }

    /** 被选中UI */
    private fun selfStatusView() {
        // Disables the button and strips its background so it cannot be clicked while on mic. It
        // also cancels the countdown.
        findViewById<TextView>(R.id.btnRaiseHand).text = "被选中了"
        findViewById<TextView>(R.id.btnRaiseHand).setTextColor(
            ContextCompat.getColor(mContext,R.color.newlive_color_CCCCCC))
        findViewById<TextView>(R.id.btnRaiseHand).background = null
        findViewById<TextView>(R.id.btnRaiseHand).isEnabled = false
        isCountDownTime = false
        countDownUtils?.cancle()
        // Drops an earlier pending task so that only one preview start is queued.
        if (delayPushLocalVideo != null) { //防止重复调用
            mHandler.removeCallbacks(delayPushLocalVideo!!)
        }
        delayPushLocalVideo = localVideoRunnable()
        // The preview and the unmuting happen 550 ms after selection.
        mHandler.postDelayed(delayPushLocalVideo!!, 550)
    }

    private fun localVideoRunnable() : Runnable {
        return Runnable {
            // Nothing happens if no render view exists. Otherwise the preview is started on it,
            // then pushRemoteStream switches the role and unmutes audio and video.
            mVideoView?.let {videoView ->
                GslLiveManager.getInstance().liveEngine?.startPreview(true, videoView)
                pushRemoteStream() /** 自己上麦发视频流 */
            }
        }
    }

    /**
     * 其他学生上麦
     *
     * @param userId 连麦学生userId
     * @param available 是否拉流成功
     */
    fun otherStudentLianMai(userId: String, available: Boolean) {
        ReportLog.log(ViewDrawHelperSlideWrapper::class.java.simpleName, "其他学生拉连麦流--连麦学生ID = $userId available = $available")
        initVideoView()
        isSelfLinkMic = false
        // The placeholder is hidden only when available is true, but the name is set and
        // pullStream runs either way.
        if (available) {
            findViewById<TextView>(R.id.placeHolder).visibility = GONE
            findViewById<ImageView>(R.id.ivMasking).visibility = VISIBLE
        }
        findViewById<TextView>(R.id.tvName).text = RoomModel.getInstance().linkMicStatusEntity?.lianMaiStudentNickName
        pullStream(userId)
        NGLog.d("Test","其他人上麦----拉流 available = $available  ivMasking.visibility = ${findViewById<ImageView>(R.id.ivMasking).visibility == VISIBLE}")
    }

    /**
     * 初始化渲染view
     */
    private fun initVideoView() {
        if (mVideoView == null) {
            mVideoView = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(context)
            findViewById<LinearLayout>(R.id.videoContainer).removeAllViews()
            try {
                findViewById<LinearLayout>(R.id.videoContainer).addView(mVideoView)
            } catch (e: Exception) {
                NGLog.d(ViewDrawHelperSlideWrapper::class.java.simpleName,"initVideoView: $e")
            }
        }
    }

    private fun pushRemoteStream() {
        // Switches to the broadcaster role first, then enables local audio and unmutes the local
        // audio and video.
        GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        GslLiveManager.getInstance().liveEngine?.enableLocalAudio(true)
        GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(false)
        GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(false)
    }

    /**
     *  自己停止连麦，停止发送音视频流
     */
    fun stopPushLocalVideoStream() {
        // Undoes pushRemoteStream in reverse: it mutes, stops the preview, then returns to the
        // audience role.
        GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(true)
        GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(true)
        GslLiveManager.getInstance().liveEngine.stopPreview()
        GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
    }

    /**
     * Remembers the last id passed to pullStream. stopPullStream reads it, and nothing here clears
     * it afterwards.
     */
    private var userId : String? = null
    private fun pullStream(userId: String) {
        // An empty id is ignored. A remote view is bound and its audio unmuted only if the render
        // view exists.
        if (userId.isNotEmpty()) {
            this.userId = userId
            mVideoView?.let {
                GslLiveManager.getInstance().liveEngine.setupRemoteView(userId, it)
                GslLiveManager.getInstance().liveEngine.muteRemoteAudio(userId, false)
            }
        }
    }

    /**
     * 已离场状态UI
     */
    fun onLeaveStatusView() {
        findViewById<TextView>(R.id.btnRaiseHand).isEnabled = true
        findViewById<TextView>(R.id.placeHolder).visibility = VISIBLE
        // When offLineLinkMic is false, the mask shows and the placeholder reads "已离场". When it is
        // true, the mask is hidden and the placeholder keeps its earlier text.
        if (!RoomModel.getInstance().linkMicStatusEntity.offLineLinkMic) {
            findViewById<ImageView>(R.id.ivMasking).visibility = VISIBLE
            findViewById<TextView>(R.id.placeHolder).text = "已离场"
        } else {
            findViewById<ImageView>(R.id.ivMasking).visibility = GONE
        }

        findViewById<TextView>(R.id.tvName).text = RoomModel.getInstance().linkMicStatusEntity?.lianMaiStudentNickName ?: ""
        NGLog.d("Test","已离场----封面图显示")
    }

    /**
     * 举手按钮状态
     */
    fun textViewSelectState(status: Boolean) {
        // true gives the cancel background, the text "取消举手" and green text; false gives the
        // default background, "举手" and white text.
        if (status) {
            findViewById<TextView>(R.id.btnRaiseHand).background = ContextCompat.getDrawable(mContext, R.drawable.newlive_raised_hand_shape_cancel)
            findViewById<TextView>(R.id.btnRaiseHand).text = "取消举手"
            findViewById<TextView>(R.id.btnRaiseHand).setTextColor(
                ContextCompat.getColor(mContext,R.color.newlive_color_1ED278))
        } else {
            findViewById<TextView>(R.id.btnRaiseHand).background = ContextCompat.getDrawable(mContext, R.drawable.newlive_raised_hand_shape)
            findViewById<TextView>(R.id.btnRaiseHand).text = "举手"
            findViewById<TextView>(R.id.btnRaiseHand).setTextColor(
                ContextCompat.getColor(mContext,R.color.newlive_white))
        }
    }

    private fun startCountDownTime() {
        // Both branches build a new 5000 ms timer that ticks every 1000 ms. An existing timer is
        // cancelled first so that two never run together.
        countDownUtils = if (countDownUtils != null) {
            countDownUtils?.cancle()
            CountDownUtils(finishTime,1000)
        } else {
            CountDownUtils(finishTime,1000)
        }
        countDownUtils?.start()
        // The listeners are attached after start() is called, on the new instance only.
        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener{
            override fun onFinish() {
                isCountDownTime = false
            }
        })
        countDownUtils?.setUpdateListener(object : CountDownUtils.CountDownUpdateListener{
            override fun onTick(l: Long) {
                isCountDownTime = true
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching from the window runs the full release.
        release()
    }

    fun getDragView() = findViewById<LinearLayout>(R.id.dragView)

    /**
     * location[0] becomes the left margin and location[1] plus height becomes the top margin. For
     * example, (40, 200) with height 60 gives left 40 and top 260, placing the tile below the
     * anchor. The moved flag is reset to false.
     */
    fun setDragViewLocation(location: IntArray, height: Int) {
        RoomModel.getInstance().linkMicStatusEntity?.isDragViewMoved = false
        val layoutParams = findViewById<LinearLayout>(R.id.dragView).layoutParams as? RelativeLayout.LayoutParams

        layoutParams?.let {
            it.leftMargin = location[0]
        }

        layoutParams?.let {
            it.topMargin = location[1] + height
        }

        findViewById<LinearLayout>(R.id.dragView).layoutParams = layoutParams
    }

    fun startEnterAnim() {
        val linearLayout = findViewById<LinearLayout>(R.id.dragView)

        // Slides dragView in from the left by its own width over 300 ms at a linear speed. A width
        // of 300 animates translationX from -300 to 0, while an unmeasured width of 0 shows no
        // movement.
        animation = ObjectAnimator.ofFloat(linearLayout,
            "translationX",
            -findViewById<LinearLayout>(R.id.dragView).width.toFloat(),
            0f)
        animation?.duration = 300
        animation?.interpolator = LinearInterpolator()
        animation?.start()
    }

    /**
     * 停止连麦视频流
     */
    private fun stopLinkMicVideoStream() {
        // The pending preview is removed first so it cannot start pushing after the stop.
        delayPushLocalVideo?.let { mHandler.removeCallbacks(it) }
        if (isSelfLinkMic) {
            ReportLog.log(ViewDrawHelperSlideWrapper::class.java.simpleName,
                "当前学生停止连麦--连麦学生ID = ${RoomModel.getInstance().linkMicStatusEntity?.linkMicStudentId} userName = ${RoomModel.getInstance().userName}")
            stopPushLocalVideoStream()
        } else {
            // Logs only when a remote id is known; stopPullStream does its own check.
            if (userId.isNullOrBlank().not()) {
                ReportLog.log(ViewDrawHelperSlideWrapper::class.java.simpleName, "其他学生停止拉连麦流--连麦学生ID = ${userId}")
            }
            stopPullStream()
        }
    }

    private fun stopPullStream() {
        if (userId.isNullOrBlank().not()) {
            // Unbinds the remote view for the id remembered by pullStream.
            GslLiveManager.getInstance().liveEngine.stopRemoteView(userId)
        }
    }

    fun release() {
        findViewById<TextView>(R.id.tvName).text = ""
        // Streams stop before the flags reset, because stopLinkMicVideoStream reads isSelfLinkMic
        // to pick between push and pull.
        stopLinkMicVideoStream()
        isCountDownTime = false
        countDownUtils?.cancle()
        findViewById<LinearLayout>(R.id.dragView).clearAnimation()
        animation?.cancel()
        isSelfLinkMic = false
        textViewSelectState(false)
        // Also clears the shared entity, so later reads of the raise-hand status or the student id
        // see its released state.
        RoomModel.getInstance().linkMicStatusEntity?.release()
        if (delayPushLocalVideo != null) {
            mHandler.removeCallbacks(delayPushLocalVideo!!)
        }
    }

    fun initLianMaiScene() {
        startEnterAnim()

        // Any id other than "0", including a null from a missing entity, takes the on-mic branch;
        // "0" shows the waiting view.
        if (RoomModel.getInstance().linkMicStatusEntity?.linkMicStudentId != "0") {
            startLianMai()
            findViewById<TextView>(R.id.placeHolder).visibility = GONE
            findViewById<ImageView>(R.id.ivMasking).visibility = VISIBLE
        } else {
            onWaitStatusView()
        }
        // Restores the cancel-hand style when the shared status was stored as "2" by
        // setRaiseHandStatus.
        if (RoomModel.getInstance().linkMicStatusEntity?.lianMaiRaiseHandStatus == "2") {
            textViewSelectState(true)
        }
    }
}
