package com.callerex.gsl.common.express.alilog

/**
 * 埋点日志的上报地址；为空时不上报
 */
object AliLogReport {
    @Volatile
    var aliyunLogUrl: String = ""
}
