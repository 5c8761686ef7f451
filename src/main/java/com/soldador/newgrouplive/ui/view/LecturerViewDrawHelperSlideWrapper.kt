/*
 * Drives the lecture room's link-mic panel. It has a raise-hand button that allows one valid press
 * per 5-second countdown, and a video box showing either this user's own camera or a selected
 * student's remote stream. Mic holder, raise-hand status and nickname are read from, and partly
 * written to, RoomModel's lectureLinkMicEntity. One engine live view, made on first need by
 * initVideoView, is reused for local preview and every remote view. Each teardown path first
 * removes the delayed local-push runnable, then stops remote views and, depending on
 * isSelfLinkMic, the local push; detaching from the window runs release.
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

private const val TAG = "LecturerViewDrawHelperSlideWrapper"

class LecturerViewDrawHelperSlideWrapper : LinearLayout {

    private val TAG = "LecturerViewDrawHelperSlideWrapper"
    /**
     * Assigned first in initView, before compatiblePadLayout and the click handler read it.
     */
    private lateinit var mContext: Context

    /**
     * Stays null while the live engine is unavailable; in that case the local push is skipped and
     * remote pulls attach no video.
     */
    private var mVideoView: View? = null

    private var countDownUtils: CountDownUtils? = null
    private var animation: ObjectAnimator? = null

    /**
     * Only one delayed push is kept; it is removed before being replaced and at the start of every
     * stop path so it cannot publish after teardown.
     */
    private var delayPushLocalVideo: Runnable? = null
    /**
     * Length in ms of the countdown, ticking every 1000 ms, during which further presses are
     * refused.
     */
    private val finishTime = 5 * 1000L
    /**
     * Set true on each countdown tick and false when it finishes or a reset path clears it;
     * onValidClick reads it to refuse presses.
     */
    private var isCountDownTime = false
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Chooses between stopping the local push and stopping the last remote view in the stop
     * methods.
     */
    private var isSelfLinkMic: Boolean = false
    private var previousOptionListener: HandUpPreviousOption? = null

    //最近一次拉流的学生ID，以及所有拉过流的学生ID
    private var userId: String? = null
    /**
     * A set, so pulling the same student twice records one ID; stopAllStudentPullStream stops
     * every entry, and release or stopLectureLianMai empties it.
     */
    private val userList = mutableSetOf<String>()

    /**
     * The button only reports the tap through this callback; the countdown starts only when
     * onValidClick is called.
     */
    fun interface HandUpPreviousOption {
        fun requestPermissionOption(isClick: Boolean)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so initView runs once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        // Attaching to this makes the layout's children findable by id from this view for the rest
        // of the class.
        LayoutInflater.from(context).inflate(R.layout.newlive_video_draghelper, this)
        compatiblePadLayout()
        initListener()
    }

    /**
     * Tablet-only sizing. The params are edited in place while the view is still being
     * constructed, so they take effect at first layout. Each cast must match the parent type in
     * the layout or it throws. Example: the hint's left margin becomes 12dp - 2dp = 10dp.
     */
    private fun compatiblePadLayout() {
        if (ScreenDisplayUtil.isPad(mContext)) {
            val tvVideoHitLayoutParams = findViewById<TextView>(R.id.tvVideoLianMaiHit).layoutParams as LinearLayout.LayoutParams
            val dp12 = ScreenDisplayUtil.dip2px(mContext, 12f)
            tvVideoHitLayoutParams.leftMargin = dp12 - ScreenDisplayUtil.dip2px(mContext, 2f)
            tvVideoHitLayoutParams.topMargin = dp12

            val flContainerParams = findViewById<FrameLayout>(R.id.flContainer).layoutParams as LinearLayout.LayoutParams
            val dp15 = ScreenDisplayUtil.dip2px(mContext, 15f)
            flContainerParams.width = ScreenDisplayUtil.dip2px(mContext, 190f)
            flContainerParams.height = ScreenDisplayUtil.dip2px(mContext, 141f)
            flContainerParams.setMargins(dp12, dp12, dp12, dp15)

            val dp6 = ScreenDisplayUtil.dip2px(mContext, 6f)
            val tvNameParams = findViewById<TextView>(R.id.tvName).layoutParams as FrameLayout.LayoutParams
            tvNameParams.setMargins(0, 0, dp6, dp6)

            val btnRaiseHandParams = findViewById<TextView>(R.id.btnRaiseHand).layoutParams as LinearLayout.LayoutParams
            btnRaiseHandParams.bottomMargin = ScreenDisplayUtil.dip2px(mContext, 10.5f)

            val dp24 = ScreenDisplayUtil.dip2px(mContext, 24f)
            val dp6t = ScreenDisplayUtil.dip2px(mContext, 6f)
            findViewById<TextView>(R.id.btnRaiseHand).setPadding(dp24, dp6t, dp24, dp6t)
        }
    }

    fun initListener() {
        findViewById<TextView>(R.id.btnRaiseHand).setOnClickListener {
            previousOptionListener?.requestPermissionOption(true)
        }
    }

    /**
     * The first press starts the countdown; presses while isCountDownTime is true only show a
     * toast.
     */
    fun onValidClick() {
        if (!isCountDownTime) {
            NGLog.i(TAG, "onValidClick, 开始计时")
            startCountDownTime()
        } else {
            mContext.toastCenter("不要频繁点击，请稍后再试")
        }
    }

    fun cancelRaisedHand() {
        // Clearing the flag first makes the onValidClick below always restart the countdown
        // instead of refusing.
        isCountDownTime = false
        findViewById<LinearLayout>(R.id.dragView).clearAnimation()
        onValidClick()
    }

    /**
     * 是否处于计时中
     * true--->计时未结束，点击需要间隔5 s
     */
    fun isDownTimeFinish(): Boolean {
        return isCountDownTime
    }

    fun setRaiseHandStatus(status: Boolean) {
        // Writes "2" for raised and "1" for lowered; initLianMaiScene later restores the cancel
        // style from "2". The button is restyled even when the entity is null.
        RoomModel.getInstance().lectureLinkMicEntity?.lianMaiRaiseHandStatus = if (status) "2" else "1"
        textViewSelectState(status)
    }

    fun setHandOnClickListener(upPreviousOption: HandUpPreviousOption) {
        this.previousOptionListener = upPreviousOption
    }

    fun onWaitStatusView() {
        findViewById<TextView>(R.id.btnRaiseHand).isEnabled = true
        findViewById<TextView>(R.id.placeHolder).visibility = View.VISIBLE
        findViewById<TextView>(R.id.placeHolder).text = "等待老师选人"
        findViewById<ImageView>(R.id.ivMasking).visibility = View.GONE
        findViewById<TextView>(R.id.tvName).text = ""
        // Only the user who was on mic gets the button, countdown and stored status reset; others
        // keep their raised hand.
        if (isSelfLinkMic) {
            //本人
            textViewSelectState(false)
            countDownUtils?.cancle()
            isCountDownTime = false
            setRaiseHandStatus(false)
        }
        NGLog.d("Test", "老师换人----封面图隐藏")
    }

    fun startLianMai() {
        // The if expression supplies the name label and runs its side effects first; for this
        // user, initVideoView must run before selfStatusView schedules the push that needs
        // mVideoView.
        findViewById<TextView>(R.id.tvName).text = if (RoomModel.getInstance().isSelfLinkMic(true)) {
            initVideoView()
            isSelfLinkMic = true
            selfStatusView()
            "我"
        } else {
            isSelfLinkMic = false
            RoomModel.getInstance().lectureLinkMicEntity?.lianMaiStudentNickName
        }
        findViewById<TextView>(R.id.placeHolder).visibility = View.GONE
        findViewById<ImageView>(R.id.ivMasking).visibility = View.VISIBLE
        NGLog.d("Test", "上麦----封面图显示 isSelfLinkMic = $isSelfLinkMic")
    }

    fun openLinkMicWindow(lianMaiLocation: IntArray, lianMaiHeight: Int) {
        setDragViewLocation(lianMaiLocation, lianMaiHeight)
        startEnterAnim()
    }

    private fun selfStatusView() {
        findViewById<TextView>(R.id.btnRaiseHand).text = "被选中了"
        findViewById<TextView>(R.id.btnRaiseHand).setTextColor(ContextCompat.getColor(mContext, R.color.newlive_color_CCCCCC))
        findViewById<TextView>(R.id.btnRaiseHand).background = null
        findViewById<TextView>(R.id.btnRaiseHand).isEnabled = false
        isCountDownTime = false
        countDownUtils?.cancle()

        // Replaces any pending push so a repeated selection schedules exactly one; the 550 ms
        // delay defers preview and publishing past this call.
        delayPushLocalVideo?.run { mHandler.removeCallbacks(this) }
        delayPushLocalVideo = localVideoRunnable()
        mHandler.postDelayed(delayPushLocalVideo!!, 550)
    }

    private fun localVideoRunnable(): Runnable {
        // When it runs without a live view it does nothing, skipping both the preview and the role
        // switch.
        return Runnable {
            // 开启本地预览并推摄像头、麦克风流
            val view = mVideoView ?: return@Runnable
            GslLiveManager.getInstance().liveEngine?.startPreview(true, view)
            pushRemoteStream()
        }
    }

    fun otherStudentLianMai(userId: String, available: Boolean) {
        ReportLog.log(TAG, "其他学生拉连麦流--连麦学生ID = $userId available = $available")
        initVideoView()
        isSelfLinkMic = false
        // The placeholder is hidden only when the stream is reported available, but the stream is
        // pulled either way.
        if (available) {
            findViewById<TextView>(R.id.placeHolder).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMasking).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvName).text = RoomModel.getInstance().lectureLinkMicEntity?.lianMaiStudentNickName

        pullStream(userId)
        NGLog.d("Test", "其他人上麦----拉流 available = $available  ivMasking.visibility = ${findViewById<ImageView>(R.id.ivMasking).visibility == View.VISIBLE}")
    }

    private fun initVideoView() {
        // Creates and attaches the live view once; if the engine returned null, mVideoView stays
        // null and the next call tries again. The container is emptied first, and an exception
        // from addView is only logged.
        if (mVideoView == null) {
            //创建视频显示视图
            mVideoView = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(context)
            //添加画面至视频容器
            findViewById<LinearLayout>(R.id.videoContainer).removeAllViews()
            try {
                findViewById<LinearLayout>(R.id.videoContainer).addView(mVideoView)
            } catch (e: Exception) {
                NGLog.d(TAG, "initVideoView: $e")
            }
        }
    }

    //开启本地摄像头、麦克风推流
    private fun pushRemoteStream() {
        // Switches this client to broadcaster, then enables and unmutes local audio and unmutes
        // video, so the preview started just before is published.
        GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        GslLiveManager.getInstance().liveEngine?.enableLocalAudio(true)
        GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(false)
        GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(false)
    }

    /**
     * Undoes pushRemoteStream in reverse order, ending back in the audience role.
     */
    private fun stopPushLocalVideoStream() {
        // 停止本地摄像头、麦克风推流及预览
        GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(true)
        GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(true)
        GslLiveManager.getInstance().liveEngine?.enableLocalAudio(false)
        GslLiveManager.getInstance().liveEngine.stopPreview()
        GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
    }

    private fun pullStream(userId: String) {
        // An empty ID is ignored completely; otherwise it becomes the latest userId and joins
        // userList even when mVideoView is null, so the stop paths still call stopRemoteView for
        // it.
        if (userId.isNotEmpty()) {
            this.userId = userId
            userList.add(userId)
            mVideoView?.let {
                GslLiveManager.getInstance().liveEngine.setupRemoteView(userId, it)
                GslLiveManager.getInstance().liveEngine.muteRemoteAudio(userId, false)
            }
        }
    }

    fun onLeaveStatusView() {
        findViewById<TextView>(R.id.btnRaiseHand).isEnabled = true
        findViewById<TextView>(R.id.placeHolder).visibility = View.VISIBLE
        // Not an offline link-mic: the cover is shown with the left-the-room text. Offline: the
        // cover is hidden and the placeholder keeps its previous text.
        if (!RoomModel.getInstance().lectureLinkMicEntity.offLineLinkMic) {
            findViewById<ImageView>(R.id.ivMasking).visibility = View.VISIBLE
            findViewById<TextView>(R.id.placeHolder).text = "已离场"
        } else {
            findViewById<ImageView>(R.id.ivMasking).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvName).text = RoomModel.getInstance().lectureLinkMicEntity?.lianMaiStudentNickName ?: ""
        NGLog.d("Test", "已离场----封面图显示")
    }

    fun textViewSelectState(status: Boolean) {
        // true shows the cancel-raise-hand style, false the default raise-hand style.
        if (status) {
            findViewById<TextView>(R.id.btnRaiseHand).background = ContextCompat.getDrawable(mContext, R.drawable.newlive_raised_hand_shape_cancel)
            findViewById<TextView>(R.id.btnRaiseHand).text = "取消举手"
            findViewById<TextView>(R.id.btnRaiseHand).setTextColor(ContextCompat.getColor(mContext, R.color.newlive_color_1ED278))
        } else {
            findViewById<TextView>(R.id.btnRaiseHand).background = ContextCompat.getDrawable(mContext, R.drawable.newlive_raised_hand_shape)
            findViewById<TextView>(R.id.btnRaiseHand).text = "举手"
            findViewById<TextView>(R.id.btnRaiseHand).setTextColor(ContextCompat.getColor(mContext, R.color.newlive_white))
        }
    }

    private fun startCountDownTime() {
        // Any running countdown is cancelled, and a fresh 5000 ms one with 1000 ms ticks is
        // created each time.
        countDownUtils?.let {
            it.cancle()
            countDownUtils = CountDownUtils(finishTime, 1000)
        } ?: run {
            countDownUtils = CountDownUtils(finishTime, 1000)
        }
        countDownUtils?.start()
        countDownUtils?.setFinishListener {
            isCountDownTime = false
        }
        countDownUtils?.setUpdateListener { _ ->
            isCountDownTime = true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs release with enableViewMoved = true, stopping streams and resetting the shared
        // entity.
        release()
    }

    fun getDragView(): LinearLayout {
        return findViewById(R.id.dragView)
    }

    fun setDragViewLocation(location: IntArray, height: Int) {
        // Clears isDragViewMoved, then places the panel under the anchor: location [40, 100] with
        // height 60 gives leftMargin 40 and topMargin 160.
        RoomModel.getInstance().lectureLinkMicEntity?.isDragViewMoved = false
        val layoutParams = findViewById<LinearLayout>(R.id.dragView).layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.leftMargin = location[0]
        layoutParams?.topMargin = location[1] + height
        findViewById<LinearLayout>(R.id.dragView).layoutParams = layoutParams
    }

    fun startEnterAnim() {
        // Slides the panel in from one full width to its left over 300 ms, e.g. width 200 starts
        // at -200; before layout the width is 0 and nothing visibly moves. The animator is kept so
        // release can cancel it.
        val animator = ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.dragView),
                "translationX", -findViewById<LinearLayout>(R.id.dragView).width.toFloat(), 0f
        ).apply {
            duration = 300L
            interpolator = LinearInterpolator()
        }
        this.animation = animator

        animation?.start()
    }

    fun stopLinkMicVideoStream() {
        delayPushLocalVideo?.run { mHandler.removeCallbacks(this) }
        if (isSelfLinkMic) {
            //停止本人推流及预览
            ReportLog.log(TAG, "当前学生停止连麦--连麦学生ID = ${RoomModel.getInstance().lectureLinkMicEntity?.linkMicStudentId} userName = ${RoomModel.getInstance().userName}")
            stopPushLocalVideoStream()
        } else {
            //停止其他人拉流
            if (userId?.isNotBlank() == true) {
                // Only the most recently pulled student is stopped here; stopAllStudentPullStream
                // covers the rest.
                GslLiveManager.getInstance().liveEngine.stopRemoteView(userId)
                ReportLog.log(TAG, "其他学生停止拉连麦流--连麦学生ID = $userId")
            }
        }
    }

    fun stopAllStudentPullStream() {
        // Does not clear userList; release and stopLectureLianMai clear it after both stop calls.
        for (elem in userList) {
            GslLiveManager.getInstance().liveEngine.stopRemoteView(elem)
        }
        ReportLog.log(TAG, "停止连麦同学集合 = $userList")
    }

    fun release(enableViewMoved: Boolean = true) {
        delayPushLocalVideo?.run { mHandler.removeCallbacks(this) }
        findViewById<TextView>(R.id.tvName).text = ""
        stopAllStudentPullStream()
        stopLinkMicVideoStream()
        isCountDownTime = false

        countDownUtils?.cancle()
        findViewById<LinearLayout>(R.id.dragView).clearAnimation()
        animation?.cancel()

        // Reset only after stopLinkMicVideoStream, which reads isSelfLinkMic to choose local or
        // remote teardown.
        isSelfLinkMic = false
        textViewSelectState(false)
        RoomModel.getInstance().lectureLinkMicEntity?.release(enableViewMoved)
        userList.clear()
    }

    /**
     * Same stream teardown as release, but leaves isSelfLinkMic, the button style and the shared
     * entity unchanged.
     */
    fun stopLectureLianMai() {
        delayPushLocalVideo?.run { mHandler.removeCallbacks(this) }
        findViewById<TextView>(R.id.tvName).text = ""
        stopAllStudentPullStream()
        stopLinkMicVideoStream()
        isCountDownTime = false

        countDownUtils?.cancle()
        findViewById<LinearLayout>(R.id.dragView).clearAnimation()
        animation?.cancel()

        userList.clear()
    }

    fun initLianMaiScene() {
        startEnterAnim()
        // "0" means no student is on mic, which leads to the waiting view.
        if (RoomModel.getInstance().lectureLinkMicEntity?.linkMicStudentId != "0") {
            startLianMai()
            findViewById<TextView>(R.id.placeHolder).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMasking).visibility = View.VISIBLE
        } else {
            onWaitStatusView()
        }

        // Checked after the branch above: if this user was on mic, onWaitStatusView has already
        // written "1", so the cancel style is not restored.
        if (RoomModel.getInstance().lectureLinkMicEntity?.lianMaiRaiseHandStatus == "2") {
            textViewSelectState(true)
        }
    }

    fun stopPreStudentOnMic() {
        delayPushLocalVideo?.run { mHandler.removeCallbacks(this) }
        stopAllStudentPullStream()
        if (isSelfLinkMic) {
            ReportLog.log(TAG, "当前学生停止连麦-stopPreStudentOnMic-连麦学生ID = ${RoomModel.getInstance().lectureLinkMicEntity?.linkMicStudentId} userName = ${RoomModel.getInstance().userName}")
            //停止本人推流
            stopPushLocalVideoStream()
            // isSelfLinkMic is still true here, so the waiting view also resets the button,
            // countdown and stored status; userList is not cleared.
            onWaitStatusView()
        } else {
            //停止其他人拉流
            if (userId?.isNotBlank() == true) {
                GslLiveManager.getInstance().liveEngine.stopRemoteView(userId)
                ReportLog.log(TAG, "其他学生停止拉连麦流-stopPreStudentOnMic-连麦学生ID = $userId")
            }
        }
    }

}
