/*
 * Error overlay for the playback panel. show(icon, info, retry) stores an optional top icon, a
 * message and a retry action, then shows the widget. onUpdate copies the icon and message onto the
 * text view, a tap runs retry and hides the widget, and onDetach clears all three so old values do
 * not carry over.
 */
package com.callerex.gsl.saas.playback

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.saas.view.GslSaasFrameWidget

/**
 * 错误提示指示器
 */
class GslSaasPlaybackErrorIndicator(panel: FrameLayout) :
    GslSaasFrameWidget<GslSaasPlaybackErrorIndicator.Holder>(panel, R.layout.gsl_saas_playback_error_indicator) {

    private var icon: Int? = null
    private var info: String? = null
    private var retry: (() -> Unit)? = null

    class Holder(widget: View) : GslSaasFrameWidget.Holder {
        val tv_error_text: TextView = widget.findViewById(R.id.tv_error_text)
    }

    override fun onCreate(widget: View): Holder {
        return Holder(widget).also {
            // The whole widget root takes the tap, not only the text view.
            widget.setOnClickListener {
                retry?.invoke()
                hide()
            }
        }
    }

    override fun onUpdate(widget: View, holder: Holder) {
        // A null icon skips this call and leaves any drawable the text view already had.
        icon?.let { holder.tv_error_text.setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0) }
        holder.tv_error_text.text = info
    }

    override fun onDetach(widget: View, holder: Holder) {
        retry = null
        info = null
        icon = null
    }

    fun show(icon: Int?, info: String?, retry: () -> Unit) {
        this.retry = retry
        this.info = info
        this.icon = icon
        show()
    }

}
