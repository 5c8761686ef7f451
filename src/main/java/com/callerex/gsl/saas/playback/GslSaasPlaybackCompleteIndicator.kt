/*
 * Widget that inflates the playback-complete layout into the given panel and shows it, with no
 * data or click handling of its own.
 */
package com.callerex.gsl.saas.playback

import android.view.View
import android.widget.FrameLayout
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.saas.view.GslSaasFrameWidget

/**
 * 回放完成指示器
 */
class GslSaasPlaybackCompleteIndicator(panel: FrameLayout) :
    GslSaasFrameWidget<GslSaasPlaybackCompleteIndicator.Holder>(panel, R.layout.gsl_saas_playback_complete_indicator) {

    /**
     * Holds no view references, because nothing in the layout is updated.
     */
    class Holder(widget: View) : GslSaasFrameWidget.Holder

    override fun onCreate(widget: View): Holder {
        return Holder(widget)
    }

}
