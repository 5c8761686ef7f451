/*
 * Forwards log, error and event calls to ReportLog. When a Kotlin caller omits the tag or page,
 * "default" is sent.
 */
package com.soldador.studycenter.utils

import com.soldador.axxolcomm.utils.ReportLog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

object SCReportLog {

    private val safeSdf = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE)
        }
    }

    @JvmStatic
    fun log(tag: String = "default", value: Any?) {
        ReportLog.log(tag , value)
    }

    @JvmStatic
    fun error(tag: String = "default", value: Any?) {
        ReportLog.error(tag , value)
    }

    @JvmStatic
    fun event(page: String = "default",eventType:String, eventLevel:String, eventId: Any){
        ReportLog.event(page , eventType , eventLevel, eventId)
    }

}
