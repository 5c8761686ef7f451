package com.callerex.gsl.manager.room.beans

/**
 * 卡顿上报配置（config/getLogReport）
 */
class StuttersReportConfig {
    var reportConfig: Config? = null
    /** 埋点与卡顿上报的收集地址 */
    var reportUrl: String? = null
}

class Config {
    /** 一个统计窗口采集的标记数 */
    var collectLen: Int = 0
    /** 连续卡顿达到该数时上报 */
    var uploadOnConsequent: Int = 0
    var notifyOnConsequent: NotifyOnConsequent? = null
    var stuck: Stuck? = null

    class NotifyOnConsequent {
        var remote: Int? = null
        var local: Int? = null
    }

    class Stuck {
        var audioCount: Int? = null
        var audioTips: String? = null
        var stuckCount: Int? = null
        var stuckTips: String? = null
    }
}
