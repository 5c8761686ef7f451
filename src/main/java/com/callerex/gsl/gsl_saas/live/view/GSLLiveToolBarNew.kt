/*
 * Builds the live-class toolbar overlay: top and bottom bars animated by GSLBarAnim, a settings
 * popup of switches, a hand-raise button with a countdown, a reload button with a ten-second
 * cooldown, a class-status and network badge, and a trophy counter with a fly-in animation. User
 * actions go out through OnItemClickListener, StuLinkManagerNew and GslLiveManager. The host
 * pushes state in through the public setters, such as room state, network quality, switch states
 * and trophy count. The hand-raise flow shares countDownTimer, isLongEvent and mHanUpPop between
 * the touch callbacks, startCountDown and timerFinish. The callbacks passed to showBar and
 * dismissBar close any popup still open, and release stops the bar animator, the timer, pending
 * handler messages and the popups.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.ScreenUtils
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.GslCommonUtils
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.databinding.GslSaasToolbarBottomImInputBinding
import com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs
import com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener
import com.callerex.gsl.gsl_saas.live.control.StuLinkManagerNew
import com.callerex.gsl.gsl_saas.live.control.UIController
import com.callerex.gsl.gsl_saas.live.listener.GslLiveHandUpTouchListener
import com.callerex.gsl.gsl_saas.utils.animClick
import com.callerex.gsl.gsl_saas.utils.animWithEnter
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.GslShortMusicPlayManager
import com.soldador.axxdtlive.utils.KeyBoardUtil
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.IGslLiveManager
import com.callerex.gsl.manager.room.beans.StuttersReportConfig
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.utils.PermissionTest

class GSLLiveToolBarNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):FrameLayout(context, attrs, defStyleAttr){
    /**
     * Host callbacks for back, refresh and the camera and microphone switches; every call site
     * uses ?. so nothing happens before setOnItemClickListener.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Holds the permission dialog builder while that dialog is open, so a second failed check does
     * not stack another dialog; the cancel button clears it again.
     */
    private var mAlert: AlertDialog.Builder? = null
    /**
     * Wall-clock time of the last apply (hand-raise) message, set in startHandUp and read through
     * getApplyMessageTime.
     */
    private var sendApplyMessageTime = 0L
    /**
     * True while a long press is held; it freezes the countdown text at "3" and stops onFinish
     * from lowering the hand.
     */
    private var isLongEvent = false


    private var catorTimer: CountDownTimer? = null
    /**
     * Number of poor-network toasts shown so far; setNetworkQuality compares it with the
     * stuck-count limit and never resets it.
     */
    private var catorCount = 0

    //眼睛护盾打开时间
    private var eyeCareModeOpenTime = 0L

    private var popupWindow: PopupWindow? = null
    private var mPopLayout: View? = null
    /**
     * Hand-raise hint popup, created lazily by initHandUpPop and then reused.
     */
    private var mHanUpPop : PopupWindow? = null
    /**
     * Last state passed to setClassStatus; setNetworkQuality only updates the badge while it is
     * ROOM_STATE_LIVING.
     */
    private var currentRoomStatus = GslRoomState.ROOM_STATE_UNKONW

    /**
     * Runs on the main looper so the delayed cooldown message may touch views; it only knows
     * WHAT_REFESH_TIME_FINISH.
     */
    private val mMainHandler : Handler = object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                WHAT_REFESH_TIME_FINISH -> {
                    // Full alpha is the reload button's "ready" mark, tested by its click handler.
                    findViewById<ImageView>(R.id.ivReloadH5)?.apply {
                        alpha = 1f
                    }
                }
            }
        }
    }

    private var mBarAnim : GSLBarAnim? = null

    private var bottomImInputBind: GslSaasToolbarBottomImInputBinding? = null

    /**
     * Order matters: the layout must be inflated before GSLBarAnim and initListener look up its
     * views, and the IM input binding needs bottomImInputLayout to exist.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.gsl_saas_layout_toolbar_new, this)

        mBarAnim = GSLBarAnim(context, view.findViewById<RelativeLayout>(R.id.topBarNew), view.findViewById<LinearLayout>(R.id.bottomBarNew))
        mBarAnim?.showBar()

        initListener()

        // Attaches the bound input layout into bottomImInputLayout; it stays hidden until
        // showBottomImInputGroup(true).
        bottomImInputBind = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.gsl_saas_toolbar_bottom_im_input,
            findViewById<LinearLayout>(R.id.bottomImInputLayout), true)
        bottomImInputBind?.root?.visibility = View.GONE
    }

    /**
     * Returns true only when PermissionTest reports neither -1 nor -2; -1 opens the settings
     * dialog and -2 shows a device-unavailable toast, and both return false.
     */
    private fun checkPermiss(): Boolean {
        val permission: Int = PermissionTest.isDevicePermission(context)
        if (permission == -1) {
            // The builder is created and shown only when mAlert is null, so while one dialog is
            // pending further checks just return false.
            mAlert = mAlert ?: AlertDialog.Builder(context).apply {
                setTitle("没有权限")
                    .setMessage("打开摄像头/麦克风权限参与直播学习互动")
                    .setCancelable(false)
                    .setPositiveButton("去开启") { _, _ ->
                        val intent = Intent()
                        // Opens this app's system settings page and then finishes the host
                        // Activity, which assumes the view's context is an Activity.
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package", this@GSLLiveToolBarNew.context.packageName, null)
                        intent.data = uri
                        this@GSLLiveToolBarNew.context.startActivity(intent)
                        (this@GSLLiveToolBarNew.context as Activity).finish()
                    }
                    .setNegativeButton("取消") { _, _ ->
                        mAlert = null
                    }
                    .show()
            }
            return false
        } else if (permission == -2) {
            ToastUtil.toastCenter(context, "您的摄像头/麦克风不可用，无法参与连麦，请检查设备是否损坏或被占用！")
            return false
        }
        return true
    }

    /**
     * MOD tags every event this toolbar posts; MAX_CATOR_COUNT is the toast limit used when the
     * server sends no stuck count.
     */
    companion object {
        const val MOD = "ui"
        const val COUNT_DOWN_TIME = 3000L
        const val WHAT_REFESH_TIME_FINISH = 100
        const val MAX_CATOR_COUNT = 3
    }



    private fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            mOnItemClickListener?.onBack()
        }

        // Single, double and long press all raise the hand through startClickEvent; only the long
        // press sends a wave action instead of a raise action.
        val gslLiveHandUpTouchListener = GslLiveHandUpTouchListener()
        gslLiveHandUpTouchListener.setOnMutableClickListener(object : GslLiveHandUpTouchListener.OnMutableClickListener{
            override fun onSingleClick() {
                if (checkPermiss()){
                    isLongEvent = false
                    startClickEvent()
                    StuLinkManagerNew.getInstance().raiseHandAction( GslGlobalConfigurator.getInstance().globalInfo.userId)
                }
                // The event is posted even when the permission check fails, so it counts attempts
                // and not successful raises.
                GslBuriedPointExpress.post(MOD, "handupAction", "type" to "tap")
            }

            override fun onDoubleClick() {
                if (checkPermiss()){
                    isLongEvent = false
                    startClickEvent()
                    StuLinkManagerNew.getInstance().raiseHandAction( GslGlobalConfigurator.getInstance().globalInfo.userId)
                }
                GslBuriedPointExpress.post(MOD, "handupAction", "type" to "dbTap")
            }

            override fun onLongClick() {
                if (checkPermiss()){
                    // Set before startClickEvent so the countdown shows "3" and will not finish
                    // while the press is held.
                    isLongEvent = true
                    startClickEvent()
                    //这里左右摆手动作
                    StuLinkManagerNew.getInstance().waveHandAction( GslGlobalConfigurator.getInstance().globalInfo.userId)
                }
                GslBuriedPointExpress.post(MOD, "handupAction", "type" to "long")
            }

            // Release after a long press clears the flag and restarts the countdown, so the hand
            // drops one full countdown after the finger lifts.
            override fun onLongClickUp() {
                if (checkPermiss()){
                    isLongEvent = false
                    startClickEvent()
                }
            }
        })
        findViewById<FrameLayout>(R.id.handUp_fl).setOnTouchListener(gslLiveHandUpTouchListener)

        // Alpha doubles as a cooldown flag: startRefeshCountDown sets 0.5 and the handler restores
        // 1 after ten seconds, so taps in between only show a toast.
        findViewById<ImageView>(R.id.ivReloadH5).animClick {
            if (it.alpha != 1f){
                ToastUtil.toastCenter(context, "你点击的太快了，请10秒后再次重试")
                return@animClick
            }
            ToastUtil.toastCenter(context, "正在刷新，请稍候")
            startRefeshCountDown()
            mOnItemClickListener?.refesh()
        }

        val view = this.findViewById<ImageView>(R.id.ivSetting)
        // The popup is built once here; the click handler below only shows or dismisses it.
        initSettingPopup(view)
        this.findViewById<ImageView>(R.id.ivSetting).setOnClickListener {view->
            if (popupWindow != null && popupWindow!!.isShowing){
                popupWindow!!.dismiss()
                mBarAnim?.dismissBar {
                    if (mHanUpPop != null && mHanUpPop!!.isShowing){
                        mHanUpPop!!.dismiss()
                    }
                }
                findViewById<ImageView>(R.id.ivSetting).isSelected = false
                GslBuriedPointExpress.post(MOD, "settingCloseAction")
            }else{

                GslBuriedPointExpress.post(MOD, "settingOpenAction")

                findViewById<ImageView>(R.id.ivSetting).isSelected = true
                mBarAnim?.cancelTimerDelay()
                if (popupWindow != null){
                    // Shifts the popup left by its width minus the anchor width so their right
                    // edges line up, e.g. a 216 px popup on a 48 px icon gives x = -168.
                    val x = -((popupWindow?.width ?: 0) - view.measuredWidth)
                    popupWindow!!.showAsDropDown(view, x, GslCommonUtils.dp2px(context, 10))
                }
            }
        }
    }

    fun setBarPriMsgIv(roomMute: Boolean) {
        // A muted room shows the private-message icon at half alpha.
        findViewById<ImageView>(R.id.barPrivateIv).alpha = if (roomMute) 0.5F else 1F
    }

    fun setHomeData(homeData: GslHomeDataObs, listener: IActByCloudEnjoyListener) {
        // Binds the home data model and the action listener into the IM input layout inflated in
        // init.
        bottomImInputBind?.model = homeData
        bottomImInputBind?.listener = listener
    }

    fun showBottomImInputGroup(show: Boolean) {
        bottomImInputBind?.root?.visibility = if (show) VISIBLE else GONE
    }

    /**
     * Dims the reload button and posts one message ten seconds later; removing earlier messages
     * first means repeated calls restart the ten-second window.
     */
    fun startRefeshCountDown(){
        findViewById<ImageView>(R.id.ivReloadH5)?.apply {
            alpha = 0.5f
        }
        mMainHandler.removeMessages(WHAT_REFESH_TIME_FINISH)
        mMainHandler.sendEmptyMessageDelayed(WHAT_REFESH_TIME_FINISH, 10 * 1000)
    }

    /**
     * Switches the button to its countdown look, with the icon hidden, the number shown and a
     * white circle, then shows the hint popup and starts or restarts the countdown.
     */
    private fun startClickEvent() {
        mBarAnim?.cancelTimerDelay()

        findViewById<ImageView>(R.id.ivHandUp).visibility = View.GONE
        findViewById<TextView>(R.id.tvHandUp).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.handUp_fl).setBackgroundResource(R.drawable.gsl_saas_circle_white)
        initHandUpPop(findViewById<FrameLayout>(R.id.handUp_fl))
        startCountDown()
    }
    private fun initSettingPopup(anchor: View) {
        // The popup is 20% of the screen width wide and as tall as its content.
        popupWindow = PopupWindow(
            (ScreenUtils.getScreenWidth() * 0.2).toInt(),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        mPopLayout = LayoutInflater.from(context).inflate(R.layout.gsl_saas_live_stu_a_v_new,null,false)

        //摄像头打开
        mPopLayout?.findViewById<CustomSwitchView>(R.id.video_switch)?.setSwitchListener( object : CustomSwitchView.SwitchListener{
            // The camera and microphone switches pass the reported status straight to the host.
            override fun onSwitch(status: CustomSwitchView.Status) {
                val open = if (status == CustomSwitchView.Status.ON) true else false
                mOnItemClickListener?.openVideo(open)
                GslBuriedPointExpress.post(MOD, if (open) "cameraOpenAction" else "cameraCloseAction")
            }
        })
        //麦克风打开
        mPopLayout?.findViewById<CustomSwitchView>(R.id.audio_switch)?.setSwitchListener( object : CustomSwitchView.SwitchListener{
            override fun onSwitch(status: CustomSwitchView.Status) {
                val open = if (status == CustomSwitchView.Status.ON) true else false
                mOnItemClickListener?.openAudio(open)
                GslBuriedPointExpress.post(MOD, if (open) "microphoneOpenAction" else "microphoneCloseAction")
            }
        })
        //护眼模式
        mPopLayout?.findViewById<CustomSwitchView>(R.id.eye_switch)?.setSwitchListener( object : CustomSwitchView.SwitchListener{
            override fun onSwitch(status: CustomSwitchView.Status) {
                // Unlike the camera and microphone switches, this handler flips the switch itself:
                // a reported OFF turns it on and counts as opening.
                val open = if (status == CustomSwitchView.Status.OFF) {
                    mPopLayout?.findViewById<CustomSwitchView>(R.id.eye_switch)?.turnOn()
                    true
                }
                else {
                    mPopLayout?.findViewById<CustomSwitchView>(R.id.eye_switch)?.turnOff()
                    false
                }

                // Opening only counts when UIController.eyeShield returns more than 0; otherwise a
                // close event is posted with the time since the last recorded open.
                if (UIController.eyeShield(context) > 0 && open){
                    GslBuriedPointExpress.post(MOD, "eyeCareOpenAction")
                    eyeCareModeOpenTime = System.currentTimeMillis()
                }else{
                    val duration = System.currentTimeMillis() - eyeCareModeOpenTime
                    GslBuriedPointExpress.post(MOD, "eyeCareCloseAction", "duration" to duration)
                }
            }
        })

        // 仅观看音频
        mPopLayout?.findViewById<CustomSwitchView>(R.id.only_audio_switch)?.setSwitchListener( object : CustomSwitchView.SwitchListener{
            override fun onSwitch(status: CustomSwitchView.Status) {
                // Same self-flipping pattern as the eye-care switch; the new state goes to
                // StuLinkManagerNew.setOnlyAudioMode.
                val open = if (status == CustomSwitchView.Status.OFF) {
                    mPopLayout?.findViewById<CustomSwitchView>(R.id.only_audio_switch)?.turnOn()
                    true
                } else {
                    mPopLayout?.findViewById<CustomSwitchView>(R.id.only_audio_switch)?.turnOff()
                    false
                }
                StuLinkManagerNew.getInstance().setOnlyAudioMode(open)
            }
        })

        // The enter animation runs on the content view once, at build time.
        popupWindow?.contentView = mPopLayout
        popupWindow?.contentView?.animWithEnter(R.anim.gsl_saas_anim_enter_from_top_20)

        val location = IntArray(2)
        anchor.getLocationInWindow(location)
    }

    // 更新摄像头开关
    fun updateVideoStatus(open: Boolean) {
        // Sets the camera switch for a state change that came from elsewhere; it works only after
        // initSettingPopup has filled mPopLayout.
        if (open) {
            mPopLayout?.findViewById<CustomSwitchView>(R.id.video_switch)?.turnOn()
        } else if (!open) {
            mPopLayout?.findViewById<CustomSwitchView>(R.id.video_switch)?.turnOff()
        }
    }

    // 更新麦克风开关
    fun updateAudioStatus(open: Boolean) {
        if (open) {
            mPopLayout?.findViewById<CustomSwitchView>(R.id.audio_switch)?.turnOn()
        } else if (!open) {
            mPopLayout?.findViewById<CustomSwitchView>(R.id.audio_switch)?.turnOff()
        }
    }

    // 更新仅音频观看状态ui
    fun displayAudioAndVideoBtn(visible: Boolean) {
        // Shows or hides the camera and microphone labels and switches together, so the popup has
        // no half-visible row.
        if (visible) {
            mPopLayout?.findViewById<TextView>(R.id.tv_video_status)?.visibility = View.VISIBLE
            mPopLayout?.findViewById<TextView>(R.id.tv_audio_status)?.visibility = View.VISIBLE
            mPopLayout?.findViewById<CustomSwitchView>(R.id.audio_switch)?.visibility = View.VISIBLE
            mPopLayout?.findViewById<CustomSwitchView>(R.id.video_switch)?.visibility = View.VISIBLE
        } else {
            mPopLayout?.findViewById<TextView>(R.id.tv_video_status)?.visibility = View.GONE
            mPopLayout?.findViewById<TextView>(R.id.tv_audio_status)?.visibility = View.GONE
            mPopLayout?.findViewById<CustomSwitchView>(R.id.audio_switch)?.visibility = View.GONE
            mPopLayout?.findViewById<CustomSwitchView>(R.id.video_switch)?.visibility = View.GONE
        }
    }

    /**
     * Places the hint at the anchor's window position, 50 dp higher, using Gravity.NO_GRAVITY so
     * the offsets are absolute.
     */
    private fun initHandUpPop(view: View) {
        val location = IntArray(2)
        view.getLocationInWindow(location)

        // The first call creates and shows the popup; later calls reuse it and show it only when
        // it is not already showing.
        if (mHanUpPop == null){
            mHanUpPop = PopupWindow(
               LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val contentView : View = LayoutInflater.from(context).inflate(R.layout.gsl_saas_live_handup_pop, null, false)
            mHanUpPop?.contentView = contentView
            mHanUpPop?.showAtLocation(view, Gravity.NO_GRAVITY
                , location[0], location[1] + GslCommonUtils.dp2px(context, -50))
        }else{
            if (!mHanUpPop!!.isShowing){
                mHanUpPop?.showAtLocation(view, Gravity.NO_GRAVITY
                    , location[0], location[1] + GslCommonUtils.dp2px(context, -50))
            }
        }
    }
    /**
     * Non-null means the hand is raised; timerFinish and release set it back to null.
     */
    private var countDownTimer: CountDownTimer?= null
    private fun startCountDown(){
        // Only the first press in a raise sends the apply message and shows the success toast;
        // further presses just restart the timer.
        if (countDownTimer == null){
            ToastUtil.toastCenter(context,"举手成功")
            //发举手消息
            startHandUp { }
            // 3500 ms with a 1 s interval: the first tick sees about 3500 ms left, and 3500/1000
            // shows "3" instead of "2".
            countDownTimer = object : CountDownTimer(COUNT_DOWN_TIME + 500, 1000) {
                override fun onFinish() {
                    // During a long press the finish is skipped, which keeps the hand up until
                    // onLongClickUp restarts the timer.
                    if (!isLongEvent){
                        timerFinish()
                    }
                }
                override fun onTick(millisUntilFinished: Long) {
                    if (isLongEvent){
                        findViewById<TextView>(R.id.tvHandUp).text = "3"
                    }else{
                        findViewById<TextView>(R.id.tvHandUp).text = (millisUntilFinished/1000).toString()
                    }
                }
            }.start()
        }else{
            countDownTimer?.cancel()
            countDownTimer?.start()
        }

    }

     /**
      * Public so the host can lower the hand; the null check makes calls after the hand is already
      * down do nothing.
      */
     fun timerFinish(){
        if (countDownTimer == null)return
        // Sends the cancel-apply message and ignores its result, then restores the idle icon and
        // black circle.
        cancleHandUp { }
        countDownTimer?.cancel()
        countDownTimer = null

        findViewById<ImageView>(R.id.ivHandUp).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvHandUp).visibility = View.GONE
        findViewById<FrameLayout>(R.id.handUp_fl).setBackgroundResource(R.drawable.gsl_saas_circle_black)

         // Hides the bars, and once the bar animation reports back it closes the settings popup,
         // clearing the icon's selected state, and the hint popup.
         mBarAnim?.dismissBar {
            if (popupWindow != null && popupWindow!!.isShowing){
                popupWindow!!.dismiss()
                findViewById<ImageView>(R.id.ivSetting).isSelected = false
            }
            if (mHanUpPop != null && mHanUpPop!!.isShowing){
                mHanUpPop?.dismiss()
            }
        }
         StuLinkManagerNew.getInstance().cancelHandUpAction( GslGlobalConfigurator.getInstance().globalInfo.userId)
    }

    /**
     * Stamps sendApplyMessageTime before sending, so the time records the request and not the
     * server reply.
     */
    private fun startHandUp(action: ((Boolean) -> Unit)){
        sendApplyMessageTime = System.currentTimeMillis()
        GslLiveManager.getInstance().sendApplyMessage(object : IGslLiveManager.RequestCallBack{
            override fun onRequest(result: Boolean) {
                action.invoke(result)
            }
        })
    }
    fun getApplyMessageTime() = sendApplyMessageTime
    private fun cancleHandUp(action: ((Boolean) -> Unit)){
        GslLiveManager.getInstance().sendCancelApplyMessage(object : IGslLiveManager.RequestCallBack{
            override fun onRequest(result: Boolean) {
                action.invoke(result)
            }
        })
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * onSend is part of the contract, but no shown path in this class calls it.
     */
    interface OnItemClickListener {
        fun onBack()
        fun onSend(msg: String)
        fun refesh()
        fun openVideo(open: Boolean)
        fun openAudio(open: Boolean)
    }

    /**
     * Stops the bar animator, the countdown and the pending cooldown message, then dismisses both
     * popups; the apply message is not cancelled here.
     */
    fun release() {
        mBarAnim?.destory()
        mBarAnim = null
        countDownTimer?.cancel()
        countDownTimer = null
        mMainHandler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        mHanUpPop?.dismiss()
    }
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A finger lift on the toolbar's own area shows the bars again and closes any popup once
        // they report back.
        if(event?.action == MotionEvent.ACTION_UP){
            mBarAnim?.showBar {
                if (popupWindow != null && popupWindow!!.isShowing){
                    popupWindow!!.dismiss()
                    findViewById<ImageView>(R.id.ivSetting).isSelected = false
                }
                if (mHanUpPop != null && mHanUpPop!!.isShowing){
                    mHanUpPop?.dismiss()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    enum class NetworkQuality{
        GOOD, POOR, BAD, NONE //网络质量：网络良好、一般、差
    }

    /**
     * Stores the state first so setNetworkQuality can check it; the unknown state hides the badge,
     * and states outside the five listed leave it as it was.
     */
    fun setClassStatus(state: GslRoomState) {
        currentRoomStatus = state
        findViewById<TextView>(R.id.tv_network_quality).visibility = View.VISIBLE
        when(currentRoomStatus){
            GslRoomState.ROOM_STATE_WAITING -> { //等待中
                findViewById<TextView>(R.id.tv_network_quality).text = "未开始"
                findViewById<TextView>(R.id.tv_network_quality).setTextColor(resources.getColor(R.color.gsl_saas_white))
                findViewById<TextView>(R.id.tv_network_quality).setBackgroundResource(R.drawable.gsl_saas_network_quality_bg)
                findViewById<TextView>(R.id.tv_network_quality).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.gsl_saas_icon_status_waiting,0,0,0)
            }
            GslRoomState.ROOM_STATE_LIVING -> { //进行中
                findViewById<TextView>(R.id.tv_network_quality).text = "上课中"
                findViewById<TextView>(R.id.tv_network_quality).setTextColor(resources.getColor(R.color.gsl_saas_white))
                findViewById<TextView>(R.id.tv_network_quality).setBackgroundResource(R.drawable.gsl_saas_network_quality_bg)
                findViewById<TextView>(R.id.tv_network_quality).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.gsl_saas_network_quality_icon_good2,0,0,0)
            }
            GslRoomState.ROOM_STATE_END -> { //已结束
                findViewById<TextView>(R.id.tv_network_quality).text = "已结束"
                findViewById<TextView>(R.id.tv_network_quality).setTextColor(resources.getColor(R.color.gsl_saas_white))
                findViewById<TextView>(R.id.tv_network_quality).setBackgroundResource(R.drawable.gsl_saas_course_state_bg_light_gray)
                findViewById<TextView>(R.id.tv_network_quality).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.gsl_saas_icon_status_end2,0,0,0)
            }
            GslRoomState.ROOM_STATE_SUSPEND -> { //暂停中
                findViewById<TextView>(R.id.tv_network_quality).text = "课休中"
                findViewById<TextView>(R.id.tv_network_quality).setTextColor(resources.getColor(R.color.gsl_saas_0099E5))
                findViewById<TextView>(R.id.tv_network_quality).setBackgroundResource(R.drawable.gsl_saas_network_quality_bg)

                findViewById<TextView>(R.id.tv_network_quality).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.gsl_saas_status_suspend2,0,0,0)
            }
            GslRoomState.ROOM_STATE_UNKONW -> { //未知状态
                findViewById<TextView>(R.id.tv_network_quality).visibility = View.GONE
            }
            else -> {}
        }
    }

    fun setNetworkQuality(networkQuality: NetworkQuality){
        // Outside the live state the badge shows the class status, so network quality is ignored.
        if (currentRoomStatus != GslRoomState.ROOM_STATE_LIVING){
            return
        }
        when(networkQuality){
            NetworkQuality.GOOD -> {
                findViewById<TextView>(R.id.tv_network_quality).setTextColor(resources.getColor(R.color.gsl_saas_white))
                findViewById<TextView>(R.id.tv_network_quality).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.gsl_saas_network_quality_icon_good2,0,0,0)
            }
            NetworkQuality.POOR -> {
                findViewById<TextView>(R.id.tv_network_quality).setTextColor(resources.getColor(R.color.gsl_saas_70788C))
                findViewById<TextView>(R.id.tv_network_quality).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.gsl_saas_network_quality_icon_poor2,0,0,0)
            }
            NetworkQuality.BAD -> {
                findViewById<TextView>(R.id.tv_network_quality).setTextColor(resources.getColor(R.color.gsl_saas_70788C))
                findViewById<TextView>(R.id.tv_network_quality).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.gsl_saas_network_quality_icon_bad2,0,0,0)
                // Each bad report asks GslLiveManager for the stuck-report config and toasts only
                // while catorCount is below its stuckCount.
                GslLiveManager.getInstance().requestForStuckReportConfig(object : GslLiveManager.OnStuckConfigInfoCallBack{
                    override fun configInfo(config: StuttersReportConfig?) {
                        // With no config or count the limit is 3: toasts appear on the first three
                        // bad reports (count 0, 1, 2), and later ones are only logged.
                        if (catorCount < (config?.reportConfig?.stuck?.stuckCount ?: MAX_CATOR_COUNT)){
                            catorCount ++
                            ToastUtil.toastCenter(context,config?.reportConfig?.stuck?.stuckTips ?: "当前网络情况不佳，为了不影响学习体验，建议切换网络或重启路由器")
                        }else{
                            GslSaasLog.d("卡顿提示超过：${catorCount}次了，不在提示")
                        }
                    }

                })


            }
            // No network leaves the badge as it was.
            NetworkQuality.NONE -> {
            }
        }

    }

    fun unregisterSoftInputChangedListener(activity: Activity) {
        KeyBoardUtil.unregisterSoftInputChangedListener(activity)
    }

    /**
     * 设置举手按钮是否可用，可用就显示，不可用就隐藏
     */
    fun setHandsUpToolEnable(enable: Boolean) {
        // Only the icon is shown or hidden; the touch listener stays on handUp_fl.
        if (enable) {
            findViewById<ImageView>(R.id.ivHandUp).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivHandUp).visibility = View.GONE
        }
    }

    //奖杯个数
    fun setTrophyNum(trophyNum: Int){
        // Values over 999 are capped for display, so 1000 shows "999+" and 999 shows "999"; the
        // event still carries the raw count.
        findViewById<TextView>(R.id.tvTrophy).text = if (trophyNum > 999) "999+" else "${trophyNum}"
        GslBuriedPointExpress.post(MOD, "trophyCountChangedAction", "trophyCount" to trophyNum)
    }

    /**
     * 奖杯
     * @param isFullScreen 是否是全屏状态，全屏时直接更新奖杯数量，否则显示奖杯动画
     * @param trophyNum 奖杯数量
     */
    fun setTrophyNumWithAnim(isFullScreen: Boolean, trophyNum: Int, rootView: ViewGroup) {
        // Zero or negative counts do nothing, neither updating the number nor playing the
        // animation.
        if (trophyNum <= 0) return

        if (isFullScreen) {
            setTrophyNum(trophyNum)
        } else {
            showTrophyAnim(findViewById(R.id.ivMiniTrophy), trophyNum, rootView)
            GslBuriedPointExpress.post(MOD, "trophyAnimationAction")
        }
    }


    /**
     * 显示奖杯动画(漂浮动画 -> 奖杯飞到按钮动画 -> 内容数字更改)
     * @param targetView 飞到的目标view
     * @param trophyNum 奖杯个数
     */
    private fun showTrophyAnim(targetView: View, trophyNum: Int, rootView: ViewGroup) {

        // The animation box is 39% of the screen width by 56% of the screen height, centred in
        // rootView.
        val layoutParams = FrameLayout.LayoutParams(
            (ScreenUtils.getScreenWidth() * 0.39).toInt(),
            (ScreenUtils.getScreenHeight() * 0.56).toInt()).apply {
            // 小奖杯中心位置显示动画
            gravity = Gravity.CENTER
        }

        val imgTrophy = LottieAnimationView(context).apply {
            setAnimation("gsl_lottie_trophy.json")
            // Loops until onAnimationEnd removes the view.
            repeatCount = LottieDrawable.INFINITE
            this.layoutParams = layoutParams
        }.also {
            it.playAnimation()
        }

        // 将奖杯布局添加到视图中
        rootView.addView(imgTrophy)


        // The trophy starts at rootView's centre, so the move below is the distance from that
        // centre to the target's centre.
        val offsetX = rootView.measuredWidth/2
        val offsetY = rootView.measuredHeight/2

        val location = IntArray(2)
        targetView.getLocationInWindow(location)

        // 中心位置显示奖杯
        val scaleY1 = ObjectAnimator.ofFloat(imgTrophy, "scaleY", 0f, 1f).apply { duration = 500 }
        val scaleX1 = ObjectAnimator.ofFloat(imgTrophy, "scaleX", 0f, 1f).apply {
            duration = 500
        }


        // 将其移动到奖杯目标位置
        // 这里的y值计算出来是view距离父容器左上角的距离，但是当前父布局已为不再父布局左上角位置，所以需要再减去view自身的中心位置
        val translationY = ObjectAnimator.ofFloat(
            imgTrophy, "translationY", 0f, (location[1] + targetView.measuredHeight/2 - offsetY).toFloat()
        ).apply { duration = 500 }
        // Example: with rootView 1920x1080 at the window origin and a 60 px target at (1700, 40),
        // X = 1700+30-960 = 770 and Y = 40+30-540 = -470.
        val translationX = ObjectAnimator.ofFloat(imgTrophy, "translationX", 0f,
            (location[0]+ targetView.measuredWidth/2- offsetX).toFloat()
        ).apply { duration = 500 }

        // Shrinks to 20% while flying, so the trophy arrives at about the button's size.
        val scaleY2 = ObjectAnimator.ofFloat(imgTrophy, "scaleY", 1f, 0.2f).apply { duration = 500 }
        val scaleX2 = ObjectAnimator.ofFloat(imgTrophy, "scaleX", 1f, 0.2f).apply { duration = 500 }


        // The scale-in runs for the first 500 ms; the move and shrink start 1500 ms after the set
        // starts and end at 2000 ms.
        AnimatorSet().apply {
            play(scaleY1).with(scaleX1)
            play(translationY).with(translationX).with(scaleY2).with(scaleX2).after(1500)
        }.apply {
            // The sound starts with the set instead of at landing.
            GslShortMusicPlayManager.getInstance().playSound(context, "music/receive_trophy.ogg")
            start()
        }.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            // The count is updated only after landing, then the Lottie view is removed from
            // rootView so repeated awards do not leave views behind.
            override fun onAnimationEnd(animation: Animator?) {
                setTrophyNum(trophyNum)
                imgTrophy.clearAnimation()
                rootView.removeView(imgTrophy)
            }
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
    }

    fun setGoldToolEnable(enable: Boolean) {
        // Shows or hides the gold-coin group as a whole.
        if (enable) findViewById<FrameLayout>(R.id.ll_gold_coin).visibility = View.VISIBLE
        else findViewById<FrameLayout>(R.id.ll_gold_coin).visibility = View.GONE
    }
}
