/*
 * Builds the live-room toolbar overlay. It inflates the top and bottom bars, hands them to
 * GSLBarAnim to show, and wires the eye-care, input, back, raise-hand and hot-word buttons. In the
 * raise-hand flow, a click while the room is living and the status is 0 moves the status to 1,
 * starts a one-minute countdown and sends an apply message. The countdown's finish, or a failed
 * cancel, moves the status again through setHandStatus and cancleHandUp. isMute gates input and
 * hot words, and setting it true hides their windows. setClassStatus and setNetworkQuality write
 * the same status label, and setNetworkQuality reads the room state that setClassStatus stores.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.view.GSLHotWordDialog
import com.callerex.gsl.gsl_saas.live.control.UIController
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.gsl_saas.utils.Tools
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.IGslLiveManager
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.soldador.axxdtlive.utils.KeyBoardUtil

import kotlinx.android.synthetic.main.gsl_saas_layout_toolbar.view.*

/**
 * 直播房间工具栏
 */
class GSLLiveToolBar : FrameLayout {
    // Tag passed as the module name with every buried-point event posted here, including the one
    // from the nested hand-up listener.
    private val MOD = "GSLLiveToolBar"

    var deviceState: Int = 1


    // Last state given to setClassStatus. The hand-up listener only lets a hand be raised while it
    // equals ROOM_STATE_LIVING, and setNetworkQuality only draws quality in that state.
    var currentRoomStatus = GslRoomState.ROOM_STATE_UNKONW

    // Network level passed to setNetworkQuality. While the room is living, each value picks the
    // label's text, colour and icon, and NONE hides the label.
    enum class NetworkQuality {
        /**
         * 网络边框颜色 绿色
         */
        GOOD,

        /**
         * 网络边框颜色 黄色
         */
        POOR,

        /**
         * 网络边框颜色 红色
         */
        BAD,

        /**
         * 网络边框样式隐藏
         */
        NONE
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )
    // Single one-minute hand-up timeout. countDownOneMinus cancels any previous instance before
    // replacing it, and releaseCountDown clears it.
    var countDownTimer: CountDownTimer? = null
    //举手状态 0默认状态 可举手 1举手申请中 2已连麦 不可点击
    private var curHandUpStatus: Int = 0

    // Created on the first hot-word click and reused afterwards; it is hidden when the room
    // becomes muted.
    private var imHotwordDialog: GSLHotWordDialog? = null

    // Shows the top and bottom bars: once at init, and again on any touch-up outside both bars.
    private var mBarAnim: GSLBarAnim? = null

    var mTopBar: View? = null
    var mBottomBar: View? = null

    // Time of the last successful apply message. A new raise-hand is refused until more than 3000
    // ms have passed since it.
    var sendApplyMessageTime: Long = 0L

    init {
        // Inflating with this view as root attaches the layout here, so the synthetic view
        // references used below resolve against this view.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.gsl_saas_layout_toolbar, this)
        mTopBar = inflate.findViewById<RelativeLayout>(R.id.topBar)
        mBottomBar = inflate.findViewById<LinearLayout>(R.id.bottomBar)
        mBarAnim = GSLBarAnim(
            context,
            mTopBar!!,
            mBottomBar!!
        )
        mBarAnim?.showBar()

        //护眼
        ivEye.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The toggle's result decides the selected state: a positive value means eye-care
                // is now on.
                val showEyeTip = UIController.eyeShield(context)
                ivEye.setSelected(showEyeTip > 0)

                if (ivEye.isSelected) {
                    //打开
                    GslBuriedPointExpress.post(MOD, "onEyeCareModeOpen")
                    // Stored so the close branch can report how long the mode stayed on. For
                    // example, opening at 10000 and closing at 70000 gives a duration of 60000.
                    eyeCareModeOpenTime = System.currentTimeMillis()
                } else {
                    //关闭
                    var duration =
                        System.currentTimeMillis() - eyeCareModeOpenTime
                    GslBuriedPointExpress.post(
                        MOD,
                        "onEyeCareModeClose",
                        "duration" to duration
                    )
                }
            }
        })

        ivInput.setOnClickListener(InputClickListener(this, context))

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mOnItemClickListener?.onBack()
            }
        })

        // Start value for the hand-up listener's own last-click time. A value of 0 lets the first
        // click pass that listener's time check.
        val lastTime: Long = 0

        ivHandUp.setOnClickListener(HandUpClickListener(this, lastTime, context))

        ivHotWord.setOnClickListener(HotWordClickListener(this, context))

    }


    var eyeCareModeOpenTime = 0L

    // Restarts a 60-second timer that ticks every second and only logs on each tick. On finish, if
    // a hand is still pending (status 1), it resets the button to 0 and cancels the application
    // automatically.
    fun countDownOneMinus() {

        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer((1 * 60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                GslSaasLog.d("CountDownTimer #onTick ：$millisUntilFinished")

            }

            override fun onFinish() {
                GslSaasLog.d("CountDownTimer #onTick ：onFinish：curHandStatus:$curHandUpStatus")
                if (curHandUpStatus==1){
                    setHandStatus(0)
                    cancleHandUp(true)
                }

                countDownTimer?.cancel()
            }
        }
        (countDownTimer as CountDownTimer).start()
    }

    // Asks the live manager to withdraw the hand-up application. On failure it puts the button
    // back to pending, and for an automatic cancel it restarts the one-minute timer so the timeout
    // runs again.
    internal fun cancleHandUp(isAutoCancle: Boolean) {
        GslLiveManager.getInstance().sendCancelApplyMessage(object :IGslLiveManager.RequestCallBack{
            override fun onRequest(sueecess: Boolean) {
                if (sueecess){
                    GslSaasLog.d("点击 举手 调用取消连麦接口成功")
                }else{
                    GslSaasLog.d("点击 举手 调用取消连麦接口失败 isAutoCancle :$isAutoCancle")
                    setHandStatus(1)
                    if (isAutoCancle)countDownOneMinus()
                }
            }

        })
    }

    /**
     * 描述：设置不同的按钮状态的UI 0可举手、1举手申请中、2已连麦
     */
    fun setHandStatus(state: Int) {
        // Stored before the UI update so the timer and the click listener see the new state.
        // Values other than 0, 1 and 2 change only this field and leave the views as they were.
        this.curHandUpStatus = state
        GslSaasLog.d("setHandStatus #curHandUpStatus ：$curHandUpStatus")
        when (state) {
            0 -> {
                tvHandStatus.setVisibility(View.GONE)
                ivHandUp.setEnabled(true)
                ivHandUp.setImageResource(R.mipmap.gsl_saas_core_ic_tool_bar_handup_normal)
            }
            1 -> {
                tvHandStatus.setVisibility(View.VISIBLE)
                tvHandStatus.setText(context.getString(R.string.gsl_saas_handing))
                ivHandUp.setEnabled(true)
                ivHandUp.setImageResource(R.mipmap.gsl_saas_core_ic_tool_bar_handup_ing)
            }
            2 -> {
                // Disabled once linked, so clicks do nothing until the status is set back.
                ivHandUp.setEnabled(false)
                tvHandStatus.setVisibility(View.GONE)
                ivHandUp.setImageResource(R.mipmap.gsl_saas_core_ic_tool_bar_handup_linked)
            }
        }
    }

    // Internal so InputSendListener can forward sent messages. While it is null, back and send do
    // nothing.
    internal var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    // Opens the hot-word dialog unless the room is muted, in which case it shows a toast instead.
    // The dialog is kept on the toolbar for reuse.
    private class HotWordClickListener(
            private val gslLiveToolBar: GSLLiveToolBar,
            private val context: Context
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (gslLiveToolBar.isMute) {
                ToastUtil.toastCenter(context.applicationContext, context.getString(R.string.gsl_saas_teacher_close_im))
            } else {
                if (gslLiveToolBar.imHotwordDialog == null) {
                    gslLiveToolBar.imHotwordDialog = GSLHotWordDialog(context)
                }
                gslLiveToolBar.imHotwordDialog?.show()
            }
        }

    }

    // Raise-hand click handler. time is this listener's own last accepted click, separate from the
    // toolbar's sendApplyMessageTime.
    private class HandUpClickListener(
            private val gslLiveToolBar: GSLLiveToolBar,
            private var time: Long,
            private val context: Context
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            var sendApplyInterval = 3 * 1000
            if (gslLiveToolBar.currentRoomStatus != GslRoomState.ROOM_STATE_LIVING) {
                ToastUtil.toastCenter(context.applicationContext, "此时不能举手")

            } else {
                run {
                    // The status must be 0, and more than 3 s must have passed since the last
                    // successful send. For example, a send at 1000 blocks clicks until after 4000.
                    if (gslLiveToolBar.curHandUpStatus == 0 && (System.currentTimeMillis() - gslLiveToolBar.sendApplyMessageTime) > sendApplyInterval) {
                        // Snapshot of the status before the click, used to restore the button if
                        // the request fails.
                        var curHandUpStatus = gslLiveToolBar.curHandUpStatus
                        // Second throttle on this listener's own click time. A first click with
                        // time 0 always passes, and a click within 3 s of the last accepted one
                        // leaves the run block without sending.
                        if (time.toInt() == 0 || System.currentTimeMillis() - time > sendApplyInterval) {
                            time = System.currentTimeMillis()
                            // The UI goes to pending and the timeout starts before the request is
                            // sent, so the button reacts at once.
                            gslLiveToolBar.setHandStatus(1)
                            gslLiveToolBar.countDownOneMinus()
                            GslBuriedPointExpress.post(
                                gslLiveToolBar.MOD,
                                "onSheetRaiseStart",
                                "duration" to System.currentTimeMillis()
                            )
                        } else {
                            return@run
                        }
                        // Clamps the snapshot into 0..2, falling back to 0.
                        if (curHandUpStatus < 0) curHandUpStatus = 0 else if (curHandUpStatus > 2) curHandUpStatus = 0
                        val finalCurHandUpStatus = curHandUpStatus
                        GslLiveManager.getInstance().sendApplyMessage(object :
                            IGslLiveManager.RequestCallBack {
                            // On success the send time is recorded, which starts the 3 s block; on
                            // failure the pre-click status is restored.
                            override fun onRequest(success: Boolean) {

                                if (success) {
                                    GslSaasLog.d("点击 举手 调用举手接口成功 curHandUpStatus:$curHandUpStatus")
                                    //发送成功 不能再发送3s

                                    gslLiveToolBar.setHandStatus(1)
                                    gslLiveToolBar.sendApplyMessageTime = System.currentTimeMillis()


                                } else {
                                    GslSaasLog.d("点击 举手 调用举手接口失败")
                                    gslLiveToolBar.setHandStatus(finalCurHandUpStatus)
                                }
                            }

                        })


                    }
                }

            }
        }

    }

    // Opens the soft input window unless muted. Sent text goes through InputSendListener, which
    // checks mute again at send time.
    private class InputClickListener(
            private val gslLiveToolBar: GSLLiveToolBar,
            private val context: Context
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (gslLiveToolBar.isMute) {
                ToastUtil.toastCenter(context.applicationContext, context.getString(R.string.gsl_saas_teacher_close_im))
            } else {
                GslSaasLog.e("------showInputWindow1")

                UIController.showInputWindow(
                    view,
                    context,
                    InputSendListener(gslLiveToolBar, context)
                )
            }
        }
    }

    // Stops the timer and drops it, so no later finish can change the hand status.
    fun releaseCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }


    // A touch-up outside both bars shows them again. The event still goes to the default handler,
    // whose return value decides whether it is consumed.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (event.action == MotionEvent.ACTION_UP) {
                if (!Tools.isInView(event, mTopBar) && !Tools.isInView(
                        event,
                        mBottomBar
                    )
                ) {
                    mBarAnim?.showBar()
                }
            }
        }
        return super.onTouchEvent(event)
    }

    // A null title clears the name, and the ?. skips the update if the view is null.
    fun setTitle(title: String?) {
        tvRoomName?.let {
            it.text = title ?: ""
        }
    }


    //更新课堂状态 ( 这个课堂状态 控制的是 状态标签的显示 )
    fun setClassStatus(state: GslRoomState) {
        // Stored first so the hand-up listener and setNetworkQuality read the new state. LIVING
        // falls to the else branch and leaves the label as it was until setNetworkQuality updates
        // it.
        this.currentRoomStatus = state
        when (currentRoomStatus) {
            GslRoomState.ROOM_STATE_WAITING -> {
                tv_network_quality.visibility = View.VISIBLE
                tv_network_quality.text = "未开始"
                tv_network_quality.setTextColor(resources.getColor(R.color.gsl_saas_white))
                tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.gsl_saas_icon_status_waiting,
                    0,
                    0,
                    0
                )
            }
            GslRoomState.ROOM_STATE_END -> {
                tv_network_quality.visibility = View.VISIBLE
                tv_network_quality.text = "已结束"
                tv_network_quality.setTextColor(resources.getColor(R.color.gsl_saas_class_end))
                tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.gsl_saas_icon_status_end,
                    0,
                    0,
                    0
                )
            }
            GslRoomState.ROOM_STATE_SUSPEND -> {
                tv_network_quality.visibility = View.VISIBLE
                tv_network_quality.text = "课间休息中"
                tv_network_quality.setTextColor(resources.getColor(R.color.gsl_saas_class_suspend))
                tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.gsl_saas_status_suspend,
                    0,
                    0,
                    0
                )
            }
            GslRoomState.ROOM_STATE_UNKONW -> {
                tv_network_quality.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    // Quality is drawn only while living. Waiting and every other state return without touching
    // the label, so it keeps whatever setClassStatus put there.
    fun setNetworkQuality(quality: NetworkQuality) {
        when (currentRoomStatus) {
            GslRoomState.ROOM_STATE_WAITING -> { //未开始不需要显示
                return
            }
            GslRoomState.ROOM_STATE_LIVING -> {
                when (quality) {
                    NetworkQuality.GOOD -> {
                        tv_network_quality.visibility = View.VISIBLE
                        tv_network_quality.text = "网络 | 优"
                        tv_network_quality.setTextColor(resources.getColor(R.color.gsl_saas_network_good))
                        tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.gsl_saas_network_quality_icon_good,
                            0,
                            0,
                            0
                        )
                    }
                    NetworkQuality.POOR -> {   //YELLOW
                        tv_network_quality.visibility = View.VISIBLE
                        tv_network_quality.text = "网络 | 一般"
                        tv_network_quality.setTextColor(resources.getColor(R.color.gsl_saas_network_poor))
                        tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.gsl_saas_network_quality_icon_poor,
                            0,
                            0,
                            0
                        )
                    }
                    NetworkQuality.BAD -> {  //红色
                        tv_network_quality.visibility = View.VISIBLE
                        tv_network_quality.text = "网络 | 差"
                        tv_network_quality.setTextColor(resources.getColor(R.color.gsl_saas_network_bad))
                        tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.gsl_saas_network_quality_icon_bad,
                            0,
                            0,
                            0
                        )
                    }
                    NetworkQuality.NONE -> {
                        tv_network_quality.visibility = View.GONE
                    }
                }
            }
            else -> {
            }
        }

    }

    // Every assignment runs updateIMMuteUI, even one that sets the same value again.
    var isMute: Boolean = false
        set(value) {
            field = value
            updateIMMuteUI()
        }

    // Acts only when muting: it hides an open hot-word dialog and the input window. Unmuting
    // changes no UI.
    private fun updateIMMuteUI() {
        if (isMute) {
            if (imHotwordDialog?.isShowing == true) {
                imHotwordDialog?.hide()
            }
            UIController.hideInputWindow()

        }
    }

    // Delegates to KeyBoardUtil for the given activity; this view holds no keyboard listener of
    // its own.
    fun unregisterSoftInputChangedListener(activity: Activity) {
        KeyBoardUtil.unregisterSoftInputChangedListener(activity)
    }

    /**
     * @Method: setHandsUpToolEnable
     * @Description: 控制举手按钮的显示
     * @param enable
     */
    fun setHandsUpToolEnable(enable: Boolean) {
        if (enable) {
            // Hidden with GONE, so the container frees its space in the layout.
            flHandUp.visibility = VISIBLE
        } else flHandUp.visibility = GONE
    }


    /**
     * @Method: setHotWordToolEnable
     * @Description: 控制热词按钮的显示
     * @param enable
     */
    fun setHotWordToolEnable(enable: Boolean) {
        if (enable) {
            // Hidden with GONE, so the button frees its space in the layout.
            ivHotWord.visibility = VISIBLE
        } else
            ivHotWord.visibility = GONE
    }
    /**
     * @Method: setGoldToolEnable
     * @Description: 控制金币栏的显示
     * @param enable
     */
    fun setGoldToolEnable(enable: Boolean) {
        if (enable) {
            // Hidden with GONE, so the gold bar frees its space in the layout.
            ll_gold.visibility = VISIBLE
        } else ll_gold.visibility = GONE
    }

    // Callbacks to the host: onBack comes from the back button, and onSend comes from
    // InputSendListener with the typed text.
    interface OnItemClickListener {
        fun onBack()
        fun onSend(msg: String)
    }
}
