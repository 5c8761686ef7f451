/*
 * Shows a full-screen, transparent result dialog after a speaking turn, with a diamond count, an
 * optional like count and a Lottie animation. initView inflates the layout and looks up the three
 * views, and loadDatas fills and animates them from mDiamond and mLike. For that reason setData
 * must be called before loadDatas runs. disDialog resets the counts, stops the animations and
 * dismisses even after state has been saved.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.dialog.BaseDialogFragment
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class HandsupDialogFragment : BaseDialogFragment() {


    var mTvDiamond: TextView? = null
    var mTvLike: TextView? = null
    var mHandsupResult: LottieAnimationView? = null

    /**
     * Both counts stay 0 until setData runs; 0 diamonds still shows "+ 0".
     */
    var mDiamond = 0
    var mLike = 0

    override fun initView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No title, a transparent background, and touches outside do not close the dialog.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)

        val mView: ViewGroup? =
            inflater?.inflate(R.layout.newlive_dialog_handsup_result, container, false) as ViewGroup
        mTvDiamond = mView?.findViewById(R.id.tv_handsup_result_diamond)
        mTvLike = mView?.findViewById(R.id.tv_handsup_result_like)
        mHandsupResult = mView?.findViewById(R.id.handsup_result_give_like)
        return mView!!
    }

    override fun loadDatas() {
        mTvDiamond?.let {
            setanimator(it)
        }
        mTvLike?.let {
            setanimator(it)
        }

        mHandsupResult?.apply {
            isHardwareAccelerated
        }
        mHandsupResult?.setAnimation("newlive_handsup_result.json")

        mTvDiamond?.text = "+ $mDiamond"
        // The like text is shown only for a positive count; otherwise its visibility stays as the
        // layout sets it.
        if (mLike > 0) {
            mTvLike?.text = "+ $mLike"
            mTvLike?.visibility = View.VISIBLE
        }
        mHandsupResult?.playAnimation()
    }

    private fun setanimator(view: View) {
        // Each view fades from transparent to opaque while growing from zero to full scale on both
        // axes, all together over 1000 ms.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val zoomOutY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        val zoomOutX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val set = AnimatorSet()
        set.duration = 1000
        set.playTogether(
            alpha,
            zoomOutX,
            zoomOutY
        )
        set.start()
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            // The window is stretched to the screen size in pixels each time the dialog resumes.
            params.width = ScreenDisplayUtil.screenWidthPx(context!!)
            params.height = ScreenDisplayUtil.screenHeightPx(context!!)
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun setData(diamond: Int, like: Int) {
        this.mDiamond = diamond
        this.mLike = like
    }

    fun disDialog() {
        // The counts are reset, so a reused fragment shows 0 unless setData is called again.
        mDiamond = 0
        mLike = 0
        mTvDiamond?.clearAnimation()
        mTvLike?.clearAnimation()
        mHandsupResult?.apply {
            cancelAnimation()
        }
        // dismissAllowingStateLoss allows closing even after the host's state has been saved.
        dismissAllowingStateLoss()
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent) {

    }
}
