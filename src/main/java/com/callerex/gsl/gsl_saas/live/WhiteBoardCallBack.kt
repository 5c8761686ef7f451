/*
 * Bridges white-board callbacks to the activity. Full-screen changes go through runOnUiThread as a
 * FullScreenStatusRunnable. Clicks post a ToolBarTouchRunnable onto the tool bar view's queue, so
 * the synthetic touch runs after the events already queued there.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.listener.IWhiteBoardViewCallBack
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBarNew

class WhiteBoardCallBack(val activity: GSLLiveActivityByCloudEnjoy) : IWhiteBoardViewCallBack {
    override fun onFullScreenStatusChange(isFullScreen: Boolean) {
        activity.runOnUiThread(FullScreenStatusRunnable(this, isFullScreen))
    }

    override fun onClick() {
        activity.findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).post(ToolBarTouchRunnable(this))
    }

}
