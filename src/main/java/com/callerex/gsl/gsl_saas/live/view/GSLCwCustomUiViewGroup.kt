/*
 * Holds courseware UI overlays, here the stalling indicator, and forwards its correct-progress
 * button to an outside callback. initCatonView builds the indicator and attaches it at the bottom,
 * and destory tears it down and drops both references.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

//直播课件自定义ui
class GSLCwCustomUiViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var mUiEventCallBack: ICourseWareUiEventCallBack? = null
    private var mCatonView: GSLNetworkPoorIndicateView? = null //卡顿提示

    interface ICourseWareUiEventCallBack {
        fun onCorrentProgress() //点击了纠正进度按钮
    }

    /**
     * 外部业务需要处理
     */
    fun setOnCourseWareUiEventCallBack(uiEventCallBack: ICourseWareUiEventCallBack) {
        this.mUiEventCallBack = uiEventCallBack
    }

    /**
     * Null until initCatonView runs, and null again after destory.
     */
    val catonView: GSLNetworkPoorIndicateView?
        get() = mCatonView

    fun initCatonView(clasType: Int) {
        mCatonView = GSLNetworkPoorIndicateView(context)
        // Monitoring is on only when clasType is 1. For any other value bufferingStart is ignored,
        // so the indicator stays hidden.
        mCatonView?.enableMonitor(clasType == 1)
        mCatonView?.setOnActionListener(object : GSLNetworkPoorIndicateView.OnActionListener {
            override fun onCorrentProgress() {
                // mUiEventCallBack is read at click time, so a callback set after initCatonView
                // still gets the click.
                mUiEventCallBack?.onCorrentProgress()
            }
        })

        var params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM
        addView(mCatonView, params)
    }

    fun destory() {
        mCatonView?.destroy()
        mCatonView = null
        mUiEventCallBack = null
    }
}
