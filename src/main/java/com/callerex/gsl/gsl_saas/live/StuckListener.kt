/*
 * Limits how often a network-stutter tip is shown when the remote downstream stutters. Local
 * upstream stutter is ignored.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.room.beans.StuttersReportConfig
import com.callerex.gsl.utils.StreamStuckListener

internal class StuckListener(private val callback: StuckConfigCallback,
                    private val info: StuttersReportConfig?) : StreamStuckListener {
    override fun onRemoteDownStuck() {
        // With no configured count the limit is 3: counts 0, 1 and 2 show the configured or
        // default tip and increment the counter, and every later event only logs.
        if (callback.activity.audioCount < (info?.reportConfig?.stuck?.audioCount ?: 3)) {
            callback.activity.audioCount++
            callback.activity.showSysMsg(info?.reportConfig?.stuck?.audioTips
                ?: "当前网络状态不佳，为了不影响学习体验，请切换为流畅模式")
        } else {
            GslSaasLog.d("切换纯音频提示超过：${callback.activity.audioCount}次了，不在提示")
        }
    }
    override fun onLocalUpStuck() {
    }
}
