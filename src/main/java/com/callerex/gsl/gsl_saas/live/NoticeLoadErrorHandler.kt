package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.common.GslException
import com.callerex.gsl.gsl_saas.utils.GslSaasLog

/**
 * 公告列表加载失败：只记日志，公告栏保持原样
 */
object NoticeLoadErrorHandler : (GslException) -> Unit {
    override fun invoke(e: GslException) {
        GslSaasLog.e("加载公告失败:$e")
    }
}
