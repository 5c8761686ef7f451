/*
 * Receives the stutter-report configuration and places a new StuckReportUtil on the activity,
 * replacing any earlier one, with the report config and a StuckListener that keeps the full
 * config.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.room.beans.StuttersReportConfig
import com.callerex.gsl.utils.StuckReportUtil

internal class StuckConfigCallback(val activity: GSLLiveActivityByCloudEnjoy) : GslLiveManager.OnStuckConfigInfoCallBack {
    override fun configInfo(config: StuttersReportConfig) {
        activity.stuckUtil = StuckReportUtil()
        activity.stuckUtil?.config = config.reportConfig
        activity.stuckUtil?.setOnStreamStuckListener(StuckListener(this, config))
    }
}
