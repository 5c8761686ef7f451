/*
 * Applies a white-board full-screen change to the live activity on the UI thread. Both branches
 * first store the flag in mHomeDataObs and on whiteBoardView. Opening hides the tool bar's input
 * group and floatImView, sends the link area back and stamps a start time. Closing restores the
 * stored layout mode, brings the link area forward and reports how long full screen lasted.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBarNew

class FullScreenStatusRunnable(private val owner: WhiteBoardCallBack, private val isFullScreen: Boolean) : Runnable {
    override fun run() {
        owner.activity.mHomeDataObs.setFullScreen(isFullScreen)
        owner.activity.whiteBoardView.isFullScreen = isFullScreen
        if (isFullScreen) {
            owner.activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).showBottomImInputGroup(false)
            owner.activity.floatImView.hide()
            owner.activity.addLinkAreaToBack()
            owner.activity.fullScreenStartTime = System.currentTimeMillis()
            GslBuriedPointExpress.post(
                "ui", "fullScreenOpenAction"
            )
        } else {
            owner.activity.controlLayoutMode(owner.activity.mHomeDataObs.getLayoutMode())
            owner.activity.addLinkAreaToFront()
            // Elapsed milliseconds since the time stamped by the open branch; for example, opened
            // at 10000 and closed at 25000 reports 15000.
            val duration = System.currentTimeMillis() - owner.activity.fullScreenStartTime
            GslBuriedPointExpress.post(
                "ui",
                "fullScreenCloseAction",
                "duration" to duration
            )
        }
    }
}
