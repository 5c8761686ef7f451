package soldador.com.learn.application

import com.soldador.axxolcomm.utils.ReportLog

/**
 * 打日志工具util
 */
object StatisticsPageUtil : IStatistics {
    var stringBuffer: StringBuilder = java.lang.StringBuilder()
    override fun traceEvent(page: String, eventType: String, eventLevel: String, eventId: Any) {
        // The shared buffer is reset, the page is appended and the buffer is reported
        stringBuffer.setLength(0)
        stringBuffer.append(page)
        ReportLog.event(stringBuffer.toString(), eventType, eventLevel, eventId)
    }

    /**
     * log and error pass the tag and value to ReportLog unchanged; only traceEvent goes through
     * the buffer.
     */
    override fun log(tag: String, value: Any?) {
        ReportLog.log(tag, value)
    }

    override fun error(tag: String, value: Any?) {
        ReportLog.error(tag, value)
    }

}
