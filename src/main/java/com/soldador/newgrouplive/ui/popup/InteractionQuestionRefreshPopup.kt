/*
 * A popup window with a retry button that asks for an interaction question again. Tapping the
 * button disables it and notifies the registered listener. While disabled, the button counts down
 * the seconds left in grey, then gets back its label and green color. The arrow's start margin
 * depends on whether the definition-switch control is visible.
 */
package com.soldador.newgrouplive.ui.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.room.popwindow.base.BasePopupWindow
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

/**
 * 重新获取互动题窗口
 */
class InteractionQuestionRefreshPopup(context: Context) : BasePopupWindow(context) {
    private var mRetryListener: OnRetryInteractionQuestionListener? = null
    private var mInteractionArrow: ImageView? = null
    private var mCountDownUtils: CountDownUtils? = null
    private var mTvRetry: TextView? = null
    /**
     * This defaults to GONE, so the arrow uses the 86dp margin until setSwitchDefinitionVisibility
     * says otherwise.
     */
    private var mSwitchDefinitionVisibility: Int? = View.GONE

    override fun getLayout(): Int {
        return R.layout.newlive_interaction_question_refresh_popup
    }


    /**
     * The arrow margin is recomputed right away, so a later visibility change takes effect on the
     * shown arrow.
     */
    fun setSwitchDefinitionVisibility(visibility: Int) {
        this.mSwitchDefinitionVisibility = visibility
        initArrowParams()
    }

    override fun initView(view: View?) {
        super.initView(view)
        mInteractionArrow = view?.findViewById(R.id.iv_arrow)
        mTvRetry = view?.findViewById(R.id.tv_retry)
        initArrowParams()
    }

    private fun initArrowParams() {
        // The arrow's parent must be a RelativeLayout. Its start margin is 39dp when the switch
        // control is visible and 86dp otherwise.
        val layoutParams = mInteractionArrow?.layoutParams as RelativeLayout.LayoutParams
        when (mSwitchDefinitionVisibility) {
            View.VISIBLE -> {
                layoutParams.marginStart = ScreenDisplayUtil.dip2px(mContext, 39f)
            }
            else -> {
                layoutParams.marginStart = ScreenDisplayUtil.dip2px(mContext, 86f)
            }
        }
    }

    override fun initData() {
        super.initData()
        this.width = ScreenDisplayUtil.dip2px(mContext, 218f)
        this.height = ScreenDisplayUtil.dip2px(mContext, 66f)

        // The countdown starts before the listener runs, so the button is already disabled when
        // the retry is requested.
        mTvRetry?.setOnClickListener {
            startCountDown()
            mRetryListener?.onRetryInteractionQuestion()
        }
    }

    private fun startCountDown() {
        // Any running countdown is cancelled first, so two timers never update the same button.
        if (mCountDownUtils != null) mCountDownUtils!!.cancle()
        mCountDownUtils = CountDownUtils(5000, 100)
        mCountDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                mTvRetry?.text = "重新获取"
                mTvRetry?.isEnabled = true
                mTvRetry?.resources?.let { mTvRetry?.setTextColor(it.getColor(R.color.newlive_color_1FCA6A)) }
            }
        })
        mCountDownUtils?.setUpdateListener(object : CountDownUtils.CountDownUpdateListener {
            override fun onTick(millisUntilFinished: Long) {
                // One is added so the label never reads 0: with 4999 ms left it shows 5, and with
                // 300 ms left it shows 1.
                mTvRetry?.text = "重试(" + (millisUntilFinished / 1000 + 1) + ")"
                mTvRetry?.resources?.let { mTvRetry?.setTextColor(it.getColor(R.color.newlive_color_999999)) }
            }
        })
        mTvRetry?.isEnabled = false
        mCountDownUtils?.start()
    }

    /**
     * This cancels and drops the timer without re-enabling the button here.
     */
    fun stopCountDown() {
        if (mCountDownUtils != null) {
            mCountDownUtils!!.cancle()
            mCountDownUtils = null
        }
    }

    fun setRetryInteractionQuestionListener(retryListener: OnRetryInteractionQuestionListener) {
        mRetryListener = retryListener
    }


    interface OnRetryInteractionQuestionListener {
        fun onRetryInteractionQuestion()
    }
}
