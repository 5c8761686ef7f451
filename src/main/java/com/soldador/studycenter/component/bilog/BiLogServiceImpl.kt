/*
 * Implements BiLogService by forwarding to ReportLog, GSLogUtil and SCReportLog. init sets the
 * ReportLog user name and id. Click events and map-based performance events add
 * GSConstants.p.currRefer as the referrer, so they need GSConstants.p to be non-null, because the
 * !! throws otherwise.
 */
package com.soldador.studycenter.component.bilog

import android.content.Context
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.studycenter.utils.SCReportLog
import com.solvadex.utils.LangUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants

/**
 * BI数据上传
 */
class BiLogServiceImpl : BiLogService {

    override fun init(context: Context) {
        // If reading the user name throws, a placeholder name is set instead, and the user id is
        // still set afterwards.
        try {
            ReportLog.setUserName(STBaseConstants.getUserName())
        } catch (e: Exception) {
            ReportLog.setUserName("示例用户")
            e.printStackTrace()
        }

        ReportLog.setUserId(STBaseConstants.userId)
    }

    override fun collectClickLog(key: String, value: String) {
        collectClickEvent(key, value)
    }

    override fun collectPageLog(key: String, value: String) {
        GSLogUtil.collectPageLog(key, value)
    }

    override fun collectPerformanceLog(type: String, url: String, value: String) {
        GSLogUtil.collectPerformanceLog(type, url, value)
    }

    override fun collectPerformanceLog(type: String, extParam: Map<String, String>) {
        GSLogUtil.collectPerformanceLog(type, GSConstants.p!!.currRefer, extParam)
    }

    override fun log(value: Any?, tag: String) {
        SCReportLog.log(tag, value)
    }

    override fun error(value: Any?, tag: String) {
        SCReportLog.error(tag, value)
    }

    private fun collectClickEvent(key: String, value: String) {
        // Click events with an empty key are dropped without logging.
        if (LangUtil.isEmpty(key)) {
            return
        }

        GSLogUtil.collectClickLog(GSConstants.p!!.currRefer, key, value)
    }
}
