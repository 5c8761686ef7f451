/*
 * Shows a loading overlay for the English dialog voice question: a Lottie progress animation that
 * plays while visible and an optional close button. Tapping close hides the overlay and then
 * notifies the OnClickLoadingListener set by the owner.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import kotlinx.android.synthetic.main.newlive_dialog_english_voice_layout.view.*

class EnglishVoiceLoadView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val TAG = "英语对话语音题"
    var animator: ValueAnimator? = null
    init {
        initView(context)
        initListener()
    }
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_dialog_english_voice_layout, this)
        val screenWidth = ScreenDisplayUtil.screenWidthPx(context)
        val screenHeight = ScreenDisplayUtil.screenHeightPx(context)
        // The image is sized from the screen. For example, on 1920x1080 the height becomes 540,
        // and the width becomes 960 once the last line runs.
        val layoutParams: ViewGroup.LayoutParams? = iv_load_english_voice?.layoutParams
        layoutParams?.width = screenHeight / 2
        layoutParams?.height = screenHeight / 2
        iv_load_english_voice?.layoutParams?.width = screenWidth / 2
    }

    private fun initListener() {
        iv_close_loading?.setOnClickListener {
            show(false)
            mListener?.closeLoading()
        }
    }

    /**
     * isShow:是否显示
     * showClose：是否显示关闭按钮
     */
    fun show(isShow: Boolean, showClose: Boolean? = false){
        rl_rootview_edl?.visibility = if(isShow) View.VISIBLE else View.GONE
        // A null showClose counts as false, so the close button shows only when true is passed.
        iv_close_loading?.visibility = if (showClose==true) VISIBLE else GONE
        if (isShow){
            progress_english_voice?.playAnimation()
        }else{
            progress_english_voice?.cancelAnimation()
            // Resetting to 0 makes the next show start the animation from its first frame.
            progress_english_voice?.progress = 0F
        }
    }
    fun isShowLoading(): Boolean{
        // Reflects only the root container that show toggles.
        return rl_rootview_edl.visibility == View.VISIBLE
    }

    fun setOnClickLoadingListener(listener: OnClickLoadingListener?){
        mListener = listener
    }
    var mListener: OnClickLoadingListener? = null
    interface OnClickLoadingListener{
        fun closeLoading()
    }

}
