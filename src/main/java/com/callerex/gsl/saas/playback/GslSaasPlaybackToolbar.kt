/*
 * Shows a playback toolbar that slides down into place from above when attached and slides back up
 * when detached. On detach it calls the completer only once the slide-out ends. onCreate wires the
 * finish view to an optional callback and exposes the gold-coin container to outside code.
 */
package com.callerex.gsl.saas.playback

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.saas.view.GslSaasFrameWidget

class GslSaasPlaybackToolbar(
    panel: FrameLayout,
) : GslSaasPlaybackFlashWidget<GslSaasPlaybackToolbar.Holder>(
    panel,
    R.layout.gsl_saas_playback_toolbar,
) {

    /**
     * Optional; a tap on the finish view does nothing while it is null.
     */
    private var onFinishClickListener: (() -> Unit)? = null

    /**
     * Null until onCreate looks it up, so callers that read it earlier get null.
     */
    var llGoldCoinView: FrameLayout? = null

    companion object {
        private const val AUTO_HIDE_DELAY = 5000
    }

    fun setOnFinishClickListener(listener: () -> Unit) {
        onFinishClickListener = listener
    }


    override fun onCreate(widget: View): Holder {
        val holder = Holder(widget)
        // The listener is read at tap time, so one set after onCreate still takes effect.
        widget.findViewById<View>(R.id.v_finish).setOnClickListener {
            onFinishClickListener?.invoke()
        }
        //金币布局
        llGoldCoinView = widget.findViewById<FrameLayout>(R.id.ll_gold_coin)
        return holder
    }

    override fun onAttachAnimate(fresh: Boolean, widget: View, holder: Holder) {
        // Same layout check as the speed panel: isLaidOut needs API 19, and older versions fall
        // back to a nonzero size.
        val isLaidOut = if (Build.VERSION.SDK_INT < 19) {
            widget.width > 0 && widget.height > 0
        } else {
            widget.isLaidOut
        }
        if (isLaidOut && !widget.isLayoutRequested) {
            // Moves the whole toolbar up by its height, for example -120 px for a 120 px bar. It
            // starts just above its place and slides down to 0.
            widget.translationY = -widget.height.toFloat()
            widget.animate()
                .translationY(0f).start()
        } else {
            // Run the slide-in once, after the next layout pass
            widget.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removed before animating so the slide-in runs once and not on every
                        // later layout.
                        view.removeOnLayoutChangeListener(this)
                        widget.translationY = -widget.height.toFloat()
                        widget.animate()
                            .translationY(0f).start()
                    }
                }
            )
        }
    }

    override fun onDetachAnimate(widget: View, holder: Holder, completer: () -> Unit) {
        // Slides up by the current height, and the completer waits for the end action.
        widget.animate()
            .translationY(-widget.height.toFloat()).withEndAction { completer() }.start()
    }


    /**
     * Holds no views; the finish and gold-coin views are looked up directly in onCreate.
     */
    class Holder(
        widget: View,
    ) : GslSaasFrameWidget.Holder
}
