/*
 * Forwards the toolbar's finish click to the activity's onControlFinishClicked.
 */
package com.callerex.gsl.saas.playback

class ToolbarFinishClickedListener(private val activity: GslSaasPlayback1V1Activity) : () -> Unit {
    override fun invoke() {
        activity.onControlFinishClicked()
    }
}
