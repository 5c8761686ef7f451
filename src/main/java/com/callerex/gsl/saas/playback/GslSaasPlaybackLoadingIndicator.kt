/*
 * Loading overlay for playback. show(info) stores a message and shows the widget. onUpdate puts
 * the message on the text view and starts the Lottie animation, and onDetach cancels the animation
 * and clears the message.
 */
package com.callerex.gsl.saas.playback

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.saas.view.GslSaasFrameWidget

/**
 * 回放加载动画指示器
 */
class GslSaasPlaybackLoadingIndicator(panel: FrameLayout) :
    GslSaasFrameWidget<GslSaasPlaybackLoadingIndicator.Holder>(panel, R.layout.gsl_saas_playback_loading_indicator) {

    private var info: String? = null

    class Holder(widget: View) : GslSaasFrameWidget.Holder {
        val tv_loading_lottie: LottieAnimationView = widget.findViewById(R.id.v_loading_lottie)
        val tv_loading_text: TextView = widget.findViewById(R.id.tv_loading_text)
    }

    override fun onCreate(widget: View): Holder {
        return Holder(widget)
    }

    override fun onUpdate(widget: View, holder: Holder) {
        holder.tv_loading_text.text = info
        with(holder.tv_loading_lottie) {
            playAnimation()
        }
    }

    /**
     * Cancelling here stops the Lottie animation once the widget is detached.
     */
    override fun onDetach(widget: View, holder: Holder) {
        with(holder.tv_loading_lottie) {
            cancelAnimation()
        }
        info = null
    }

    fun show(info: String) {
        // The message is stored before show() so that onUpdate reads the new message.
        this.info = info
        show()
    }

}
