/*
 * A live-room overlay that shows a top bar and a bottom bar, and turns taps on its icons into
 * calls on an OnItemClickListener or on the chat callback. init inflates the layout, hands both
 * bars to BarAnim and wires the click handlers, so the synthetic view references used by the other
 * methods work only after init has run. Outside state comes in through setters: setLiveStatus
 * gates hand-raising, isForbidden blocks chat, and setHandStatus, setNetError and
 * setNetworkQuality each redraw their own part of the bar. Any finger lift on the view asks
 * BarAnim to show the bars again.
 */
package com.callerex.gsl.gslsaascore.live.skin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gslsaascore.logD
import com.callerex.gsl.gslsaascore.toastCenter
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.windows.InputSoftWindow
import kotlinx.android.synthetic.main.gsl_sass_core_layout_toolbar.view.*

class MediaToolBar : FrameLayout {
    // Tag sent with each analytics event that the eye-care handler posts.
    private val MOD = "MediaToolBar"
    var mTopBar: View? = null
    var mBottomBar: View? = null
    private var mBarAnim: BarAnim? = null
    // When true, both the chat button and the send action show a toast instead of going on;
    // nothing in this class changes it, so the owner must set it.
    var isForbidden = false
    // Last value given to setHandStatus, stored even when it matches none of the handled states.
    var handState = 0

    private var mOnItemClickListener: OnItemClickListener? = null

    // Only setLiveStatus changes this; hand-raising is refused unless it equals LIVESTATUS_LIVING.
    private var currentLiveStatus = RoomVariable.LIVESTATUS_UNSTART

    // Start time in milliseconds of the current eye-care session, used to work out the duration
    // reported when the mode is switched off.
    var eyeCareModeOpenTime = 0L

    constructor(context: Context) : super(context)

    // Only this constructor calls init; the other two leave the frame empty until init is called.
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun init(context: Context) {

        // Inflating with this view as the root attaches the layout, and the synthetic references
        // such as ivEye resolve against it.
        val view = LayoutInflater.from(context).inflate(R.layout.gsl_sass_core_layout_toolbar, this)
        mTopBar = view.findViewById<RelativeLayout>(R.id.topBar)
        mBottomBar = view.findViewById<LinearLayout>(R.id.bottomBar)

        // Both bars must exist in the layout; the !! throws if either id is missing.
        mBarAnim = BarAnim(context, mTopBar!!, mBottomBar!!)
        mBarAnim?.showBar()

        ivEye.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The selected state follows the returned alpha, so any positive value counts as
                // eye-care on.
                val alpha = UIController.eyeShield(context)
                ivEye.isSelected = alpha > 0

                if (ivEye.isSelected) {
                    GslBuriedPointExpress.post(MOD, "onEyeCareModeOpen")
                    eyeCareModeOpenTime = System.currentTimeMillis()
                } else {
                    val duration = System.currentTimeMillis() - eyeCareModeOpenTime
                    GslBuriedPointExpress.post(MOD, "onEyeCareModeClose", "duration" to duration)
                }

            }
        })
        ivInput.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The ban is checked here so the input window does not open, and again in onSend
                // because isForbidden can be set while the window is open.
                if (isForbidden) {
                    context.applicationContext.toastCenter("已被禁言")
                    return
                }
                onClickChatListener?.invoke()
                UIController.showInputWindow(ivInput, context, object : InputSoftWindow.onClickSendListener {
                    override fun onSend(content: String) {
                        if (isForbidden) {
                            context.applicationContext.toastCenter("已被禁言")
                        } else {
                            GslSaasLog.d("--->MediaToolBar-onSend#content:" + content)
                            mOnItemClickListener?.onSend(content)
                        }
                    }
                })
            }
        })
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mOnItemClickListener?.onBack()
            }
        })
        // Hand-raising works only while the live status is LIVESTATUS_LIVING; otherwise a toast
        // explains why and the button state is left as it was.
        ivHandUp.setOnClickListener {
            if (currentLiveStatus != RoomVariable.LIVESTATUS_LIVING) {
                context.toastCenter("上课时举手老师才能看得见哦！")
                return@setOnClickListener
            }
            // The button toggles locally first and then reports 1 for raised or 0 for lowered; for
            // example, a tap on an unselected button selects it and sends 1.
            it.isSelected = !it.isSelected
            mOnItemClickListener?.onHandUp(if (it.isSelected) 1 else 0)
        }
        ivModeSwitch.setOnClickListener {
            // The new selected state is passed as changeToAudio, so a selected button stands for
            // audio mode.
            it.isSelected = !it.isSelected
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onSwitch(it.isSelected)
            }
        }
    }

    fun setHandUpEnable(enable: Boolean) {
        flHandUp.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setVoiceModeBtnVisible(enable: Boolean) {
        ivModeSwitch.visibility = if (enable) View.VISIBLE else View.GONE
    }

    // This sets the selected state without calling onSwitch, so the listener is not told about the
    // change.
    fun setVoiceModeBtnEnable(enable: Boolean) {
        GslSaasLog.d("setVoiceModeBtnEnable:$enable")
        ivModeSwitch.isSelected = enable
    }

    // Each ACTION_UP anywhere in this view or its children shows the bars again through BarAnim;
    // the event is still passed on, so clicks on children keep working.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (ev.action == MotionEvent.ACTION_UP) {
                mBarAnim?.showBar()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun controlBar() {
        mBarAnim?.showBar()
    }

    fun setTitle(title: String?) {
        // A null title clears the room name.
        tvRoomName?.setText(title ?: "")
    }

    // State 0 shows the normal icon, 1 shows the raising icon with the status text, and 2 shows
    // the linked icon and disables the button; any other value changes nothing on screen.
    fun setHandStatus(state: Int) {
        handState = state
        when (state) {
            0 -> {
                tvHandStatus.visibility = View.GONE
                ivHandUp.isEnabled = true
                ivHandUp.setImageResource(R.mipmap.gsl_sass_core_ic_tool_bar_handup_normal)

            }
            1 -> {
                tvHandStatus.visibility = View.VISIBLE
                tvHandStatus.text = context.getString(R.string.gsl_sass_core_handing)
                ivHandUp.isEnabled = true
                ivHandUp.setImageResource(R.mipmap.gsl_sass_core_ic_tool_bar_handup_ing)
            }
            2 -> {
                ivHandUp.isEnabled = false
                tvHandStatus.visibility = View.GONE
                ivHandUp.setImageResource(R.mipmap.gsl_sass_core_ic_tool_bar_handup_linked)

            }
        }
    }

    fun setLiveStatus(status: Int) {
        currentLiveStatus = status
        logD("currentLiveStatus==$currentLiveStatus")
    }

    @SuppressLint("SetTextI18n")
    fun setNetError(isError: Boolean) {
        // False hides errorLayout.
        if (isError) {
            errorLayout.visibility = View.VISIBLE
            val tip = "咦？加载失败了\n请检查网络设施，或尝试 刷新页面"
            val str = SpannableStringBuilder(tip)
            // The first seven characters, the first line up to the newline, get a dark colour and
            // a 14dp size; the true flag makes the size density-independent.
            str.setSpan(
                ForegroundColorSpan(Color.parseColor("#222222")),
                0,
                7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            str.setSpan(
                AbsoluteSizeSpan(14, true), 0, 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The last four characters become a tappable link that calls onRefresh;
            // updateDrawState is left empty so the link gets no underline or default colour, and
            // the green span below sets its colour.
            str.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // 不使用默认的链接样式
                }

                override fun onClick(widget: View) {
                    mOnItemClickListener?.onRefresh()
                }
            }, tip.length - 4, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(
                ForegroundColorSpan(Color.parseColor("#75C82B")), tip.length - 4,
                tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
            // transparent highlight hides the press background.
            tvNetErrorTip.movementMethod = LinkMovementMethod.getInstance()
            tvNetErrorTip.highlightColor =
                ContextCompat.getColor(context, R.color.gsl_sass_core_transparent)//点击高亮效果
            tvNetErrorTip.text = str
        } else {
            errorLayout.visibility = View.GONE
        }
    }

    enum class NetworkQuality {
        GOOD,
        POOR,
        BAD,
        NONE
    }


    // GOOD, POOR and BAD each show the label with its own text colour and start icon; NONE falls
    // through to else and hides the label.
    fun setNetworkQuality(quality: NetworkQuality) {
        when (quality) {

            NetworkQuality.GOOD ->{
                tv_network_quality.visibility = View.VISIBLE
                tv_network_quality.text = "网络 | 优"
                tv_network_quality.setTextColor(resources.getColor(R.color.gsl_sass_core_network_good))
                tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gsl_sass_core_network_quality_icon_good, 0,0,0)
            }
            NetworkQuality.POOR ->{
                tv_network_quality.visibility = View.VISIBLE
                tv_network_quality.text = "网络 | 一般"
                tv_network_quality.setTextColor(resources.getColor(R.color.gsl_sass_core_network_poor))
                tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gsl_sass_core_network_quality_icon_poor, 0,0,0)

            }
            NetworkQuality.BAD ->{
                tv_network_quality.visibility = View.VISIBLE
                tv_network_quality.text = "网络 | 差"
                  tv_network_quality.setTextColor(resources.getColor(R.color.gsl_sass_core_network_bad))

                tv_network_quality.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gsl_sass_core_network_quality_icon_bad, 0,0,0)
            }else -> {
            tv_network_quality.visibility = View.GONE
        }
        }
    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    // Called each time the chat button is about to open the input window, and not when chat is
    // blocked.
    private var onClickChatListener : (()->Unit)? = null
    fun setOnClickChatListener(callback: (() -> Unit)) {
        onClickChatListener = callback
    }


    // onFullScreen is never called in this class; the other methods map to back, send, hand-raise,
    // the refresh link and the mode switch.
    interface OnItemClickListener {
        fun onFullScreen(isFull: Boolean)
        fun onBack()
        fun onSend(msg: String) //发送按钮点击
        fun onHandUp(currentStatus: Int)
        fun onRefresh()
        fun onSwitch(changeToAudio: Boolean)
    }
}
