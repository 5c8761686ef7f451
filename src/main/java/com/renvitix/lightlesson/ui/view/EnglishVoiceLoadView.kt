/*
 * Shows a loading overlay made of an inflated layout, an image sized from the screen dimensions,
 * and an animation. show(true) makes the root container visible and starts the animation.
 * show(false) hides the container, cancels the animation and resets its progress to zero, so the
 * next show starts from the beginning. The close button hides the overlay first and then notifies
 * mListener, which can be set directly or through setOnClickLoadingListener.
 */
package com.renvitix.lightlesson.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.renvitix.lightlesson.R
import com.renvitix.lightlesson.util.ScreenDisplayUtil
import kotlinx.android.synthetic.main.lightlesson_dialog_english_voice_layout.view.*

/**
 * 功能：英语语音loading展示
 */
class EnglishVoiceLoadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mListener: OnClickLoadingListener? = null

    interface OnClickLoadingListener {
        fun closeLoading()
    }

    // initView must run before initListener, because the close button exists only after the layout
    // is inflated.
    init {
        initView(context)
        initListener()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.lightlesson_dialog_english_voice_layout, this)
        val screenW: Int = ScreenDisplayUtil.screenWidthPx(context)
        val screenH: Int = ScreenDisplayUtil.screenHeightPx(context)
        iv_load_english_voice?.layoutParams?.width = screenH / 2
        iv_load_english_voice?.layoutParams?.height = screenH / 2
        iv_load_english_voice?.layoutParams?.width = screenW / 2
    }

    private fun initListener() {
        iv_close_loading?.setOnClickListener {
            show(false)
            mListener?.closeLoading()
        }
    }

    var animator: ValueAnimator? = null

    // showClose defaults to false and null counts as false, so the close button appears only when
    // it is explicitly true.
    fun show(isShow: Boolean, showClose: Boolean? = false) {
        rl_rootview_edl?.visibility = if (isShow) View.VISIBLE else View.GONE
        iv_close_loading?.visibility = if (showClose == true) View.VISIBLE else View.GONE
        if (isShow) {
            progress_english_voice?.playAnimation()
        } else {
            progress_english_voice?.cancelAnimation()
            progress_english_voice?.progress = 0F
        }
    }

    /**
     * 是否是显示状态
     */
    fun isShowLoading(): Boolean {
        // The result reflects only the root's visibility, so it follows the most recent show call.
        return rl_rootview_edl.visibility == View.VISIBLE
    }

    fun setOnClickLoadingListener(listener: OnClickLoadingListener?) {
        mListener = listener
    }


}
