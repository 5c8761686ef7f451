/*
 * Builds a GSCloudEnjoyWebGroup for the activity and sets its load-finished callback to a
 * WebLoadFinishedAction, which later runs the presenter's step.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup

class WhiteBoardViewFactory(val activity: GSLLiveActivityByCloudEnjoy) : () -> GSCloudEnjoyWebGroup {
    override fun invoke(): GSCloudEnjoyWebGroup {
        val instance = GSCloudEnjoyWebGroup(activity)
        instance.onWebLoadFinishedCallBack =
            WebLoadFinishedAction(this)
        return instance
    }
}
