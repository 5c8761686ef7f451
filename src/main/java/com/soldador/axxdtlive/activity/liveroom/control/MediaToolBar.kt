/*
 * Live-room overlay that inflates a top and bottom bar of controls and turns their clicks into
 * calls on an OnItemClickListener set from outside. init wires every button and builds a BarAnim
 * over the two bars, so it must run before controlBar or any touch can reach the bar animation. A
 * release outside both bars also goes to BarAnim, and bar visibility changes reach the
 * MediaToolBarCallBack. The fields isForbidden, mCurrentLiveStatus and hasStagePerson hold room
 * state set by the owner, and the click handlers check them to decide whether chat, hand-up and
 * stage toggling are allowed.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.soldador.axxdtlive.R
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxdtlive.utils.Tools
import com.soldador.axxdtlive.view.RunTextView
import com.soldador.axxdtlive.windows.InputSoftWindow

class MediaToolBar : FrameLayout {

    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Starts at 1, so the hand-up button refuses to toggle until setLiveStatus(2) is called.
     */
    private var mCurrentLiveStatus = 1
    private var mBarAnim: BarAnim? = null
    var mIvShowStage: View? = null
    var mTopBar: View? = null
    var mBottomBar: View? = null
    var mBtnInput: View? = null
    var mImgOnlyStudy: View? = null

    /**
     * Checked both when the input button is tapped and again when a message is sent from the input
     * window.
     */
    var isForbidden = false

    /**
     * The stage button starts disabled in init and stays disabled until this is set to true.
     */
    var hasStagePerson: Boolean = false
        set(value) {
            mIvShowStage?.let {
                it.isEnabled = value
            }
            field = value
        }

    private var callBack: MediaToolBarCallBack? = null

    fun setMediaToolBarCallBack(mCallBack: MediaToolBarCallBack) {
        callBack = mCallBack
    }

    constructor(context: Context) : super(context)

    /**
     * Only this constructor calls init, which inflates the layout and wires the bars.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * ev may be null; then its action is not ACTION_UP and the event is just passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            // Only a release that Tools.isInView places outside both bars calls showBar, and the
            // event is still dispatched to the children afterwards.
            if (!Tools.isInView(ev, mTopBar) && !Tools.isInView(ev, mBottomBar)) {
                mBarAnim?.showBar()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun controlBar() {
        mBarAnim?.showBar()
    }

    fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dtlive_layout_toolbar, this)
        mTopBar = view.findViewById<RelativeLayout>(R.id.topBar)
        mBottomBar = view.findViewById<RelativeLayout>(R.id.bottomBar)
        mBtnInput = view.findViewById<FrameLayout>(R.id.btn_inputMsg)
        mIvShowStage = view.findViewById<ImageView>(R.id.ivStageState).apply {
            isEnabled = false
        }
        // Each tap flips the selected state and reports the new value, so selected means stage
        // shown from the listener's side.
        mIvShowStage?.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            mOnItemClickListener?.onStageShow(view.isSelected)
        }
        mImgOnlyStudy = view.findViewById<ImageView>(R.id.imgOnlyStudy)
        // While only-study is selected, the stage and input buttons are hidden, and unselecting it
        // shows them again.
        mImgOnlyStudy?.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                mIvShowStage?.visibility = View.GONE
                mBtnInput?.visibility = View.GONE
            } else {
                mIvShowStage?.visibility = View.VISIBLE
                mBtnInput?.visibility = View.VISIBLE
            }
            mOnItemClickListener?.onOnlyStudy(it.isSelected)
        }
        // The anonymous callback reads callBack when it fires, so setMediaToolBarCallBack can be
        // called after init and still receive showBar events.
        mBarAnim = BarAnim(context, mTopBar!!, mBottomBar!!, object : MediaToolBarCallBack {
            override fun showBar(show: Boolean) {
                callBack?.showBar(show)
            }
        })
        mBarAnim?.showBar()

        this.findViewById<TextView>(R.id.vEyeShield).setOnClickListener { UIController.eyeShield(context) }
        this.findViewById<FrameLayout>(R.id.btn_inputMsg).setOnClickListener {
            if (isForbidden) {
                toastCenter(context.applicationContext, context.getString(R.string.msg_mutechat))
                return@setOnClickListener
            }
            // The mute flag is checked again inside onSend because it can change while the input
            // window is open.
            UIController.showInputWindow(findViewById<TextView>(R.id.etInput), context, object : InputSoftWindow.onClickSendListener {
                override fun onSend(msg: String) {
                    if (isForbidden) {
                        toastCenter(context.applicationContext, context.getString(R.string.msg_mutechat))
                        return
                    }
                    mOnItemClickListener?.onSend(msg)
                }
            })
        }

        this.findViewById<FrameLayout>(R.id.ivBack).setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onBack()
            }
        }
        this.findViewById<ImageView>(R.id.ivRefreshPlayProgress).setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener?.onRefreshPlayProgress()
            }
        }
        this.findViewById<ImageView>(R.id.ivFullScreen).setOnClickListener {
            findViewById<ImageView>(R.id.ivFullScreen)
                .isSelected = !findViewById<ImageView>(R.id.ivFullScreen).isSelected
        }
        // Outside status 2 the tap only shows a toast and leaves the selected state unchanged.
        this.findViewById<ImageView>(R.id.ivHandUp).setOnClickListener {
            if (mCurrentLiveStatus != 2) {//上课中
                toastCenter(context, "上课时举手老师才能看得见哦！")
                return@setOnClickListener
            }
            it.isSelected = !it.isSelected
        }
    }

    fun setTitle(title: String?) {
        (findViewById<RunTextView>(R.id.tvRoomName))?.let {
            // A null title is shown as an empty string.
            it.text = title ?: ""
        }
    }

    fun setNetError(isError: Boolean) {
        // The message is 24 characters long. The first 7 characters, up to the line break, get the
        // dark colour and a 14dp size. The last 4, indices 20 to 24, become a green clickable link
        // that calls onRefresh.
        if (isError) {
            findViewById<LinearLayout>(R.id.errorLayout).visibility = View.VISIBLE
            val mSplicingStr: String = "咦？加载失败了\n请检查网络设施，或尝试 刷新页面"
            val mSpan = SpannableStringBuilder(mSplicingStr)

            mSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#222222")),
                0,
                7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )//设置字体的颜色
            mSpan.setSpan(
                AbsoluteSizeSpan(14, true),
                0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )// 设置字体的尺寸

            // 设置字体点击事件
            mSpan.setSpan(object : ClickableSpan() {
                override fun onClick(p0: View) {
                    mOnItemClickListener?.onRefresh()
                }

                // Left empty so the default link styling (link colour and underline) is not
                // applied, and the green ForegroundColorSpan decides the look.
                override fun updateDrawState(ds: TextPaint) {

                }
            }, mSplicingStr.length - 4, mSplicingStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#75C82B")),
                mSplicingStr.length - 4, mSplicingStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )//设置字体的颜色
            val mNetErrorTip: TextView = findViewById(R.id.tvNetErrorTip)
            // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
            // transparent highlight stops the link flashing when pressed.
            mNetErrorTip.movementMethod = LinkMovementMethod.getInstance()
            mNetErrorTip.setHighlightColor(ContextCompat.getColor(context, R.color.transparent))
            mNetErrorTip.text = mSpan
        } else {
            findViewById<LinearLayout>(R.id.errorLayout).visibility = View.GONE
        }
    }

    interface OnItemClickListener {
        fun onRefreshPlayProgress()
        fun onStageShow(has: Boolean)
        fun onSend(msg: String)
        fun onBack()
        fun onRefresh()
        fun onOnlyStudy(isOnlyStudy: Boolean)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * 1 before the class and 2 while it runs. Hand-up toggles only at 2.
     */
    fun setLiveStatus(status: Int) {
        mCurrentLiveStatus = status
    }

    /**
     * The selected state is the inverse of isShow, so isShow true leaves the stage button
     * unselected.
     */
    fun setStageStatus(isShow: Boolean) {
        mIvShowStage?.isSelected = !isShow
    }

    interface MediaToolBarCallBack {
        fun showBar(show: Boolean)
    }
}
