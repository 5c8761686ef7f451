/*
 * Reports logs, events and key-value data to OnlineBuriedPointCourier; plain and error logs also
 * go to GSLogUtil's click log. Each method wraps its work in try/catch and only prints a failure,
 * so reporting never throws into the caller. When UtilsInitializer.isDEBUG is set, the message is
 * first echoed through NGLog. The setters store the live type, user id and user name on the
 * courier singleton. newBiUpload builds a map of BI event fields and hands it to kv.
 */
package com.soldador.axxolcomm.utils

import com.soldador.online.elk_log.OnlineBuriedPointCourier
import com.google.gson.Gson
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 *
 * desc   : 日志上报
 */
object ReportLog {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance from this
     * ThreadLocal, formatting year-month-day, hours:minutes:seconds and milliseconds.
     */
    private val safeSdf: ThreadLocal<DateFormat> =
        object : ThreadLocal<DateFormat>() {
            override fun initialValue(): SimpleDateFormat {
                return SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS",
                    Locale.CHINESE
                )
            }
        }

    /**
     * Like the two setters below, any exception from the courier is printed and dropped.
     */
    fun setLiveType(liveType: Int) {
        try {
            OnlineBuriedPointCourier.getInstance().setLiveType(liveType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setUserId(userId: String) {
        try {
            OnlineBuriedPointCourier.getInstance().setUserId(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setUserName(userName: String) {
        try {
            OnlineBuriedPointCourier.getInstance().setUserName(userName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun log(tag: String = "default", value: Any?) {
        try {
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("axxapp埋点", "tag=$tag ,value=$value")
                NGLog.d(tag, value)
            }
            // The courier gets the tag and a line prefixed with process and thread ids; for
            // example, tag "net" and value 5 in pid 100, tid 200 give "PID:100-TID:200 Info/net:
            // 5".
            OnlineBuriedPointCourier.getInstance()
                .post(
                    tag,
                    "PID:" + android.os.Process.myPid() + "-TID:" + android.os.Process.myTid() + " Info/" + tag + ": " + value
                )
            // GSLogUtil receives the current refer page from GSConstants.p (null when p is null),
            // a fixed code, and the formatted time joined with "Info/tag: value".
            GSLogUtil.collectClickLog(
                GSConstants.p?.currRefer,
                "XSD_626",
                safeSdf.get()?.format(System.currentTimeMillis())
                    .toString() + " Info/" + tag + ": " + value
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Mirrors log, except that debug output goes through NGLog.e and both sinks get an "Error/"
     * prefix in place of "Info/".
     */
    fun error(tag: String = "default", value: Any?) {
        try {
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("axxapp埋点", "tag=$tag ,value=$value")
                NGLog.e(tag, value)
            }
            OnlineBuriedPointCourier.getInstance()
                .error(
                    tag,
                    "PID:" + android.os.Process.myPid() + "-TID:" + android.os.Process.myTid() + " Error/" + tag + ": " + value
                )
            GSLogUtil.collectClickLog(
                GSConstants.p?.currRefer,
                "XSD_626",
                safeSdf.get()?.format(System.currentTimeMillis())
                    .toString() + " Error/" + tag + ": " + value
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * @param eventType 事件类型, 如 点击事件
     * @param eventLevel 事件级别，如警告事件
     * @param eventId 事件id，如"TestEvent"
     */
    fun event(page: String = "default", eventType: String, eventLevel: String, eventId: Any?) {
        try {
            val message =
                "page = " + page + ", eventType = " + eventType + ", eventLevel = " + eventLevel + ", eventId = " + eventId
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("axxapp埋点", message)
                NGLog.i(message)
            }
            OnlineBuriedPointCourier.getInstance()
                .event(page, eventType, eventLevel, eventId, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same as above plus an extra map; in debug the map is printed twice in one line, and the
     * summary message is printed separately.
     */
    fun event(
        page: String = "default",
        eventType: String,
        eventLevel: String,
        eventId: Any,
        extraValue: Map<String, String?>
    ) {
        try {
            val message =
                "page = " + page + ", eventType = " + eventType + ", eventLevel = " + eventLevel + ", eventId = " + eventId
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("axxapp埋点", "value=$extraValue" + ",extraValue=" + extraValue.toString())
                NGLog.i(message)
            }
            OnlineBuriedPointCourier.getInstance()
                .event(page, eventType, eventLevel, eventId, null, extraValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only this overload forwards an eventName to the courier, and it may be null.
     */
    fun event(
        page: String = "default",
        eventType: String,
        eventLevel: String,
        eventId: Any,
        eventName: String?,
        extraValue: Map<String, String?>
    ) {
        try {
            val message =
                "page = " + page + ", eventType = " + eventType + ", eventLevel = " + eventLevel + ", eventId = " + eventId
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("axxapp埋点", "value=$extraValue" + ",extraValue=" + extraValue.toString())
                NGLog.i(message)
            }
            OnlineBuriedPointCourier.getInstance()
                .event(page, eventType, eventLevel, eventId, eventName, extraValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 以键值对形式上报日志
     */
    fun kv(extraValue: Map<String, String?>) {
        try {
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("axxapp埋点", Gson().toJson(extraValue))
                NGLog.json("KV_LOG", Gson().toJson(extraValue))
            }
            OnlineBuriedPointCourier.getInstance().kv(extraValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    val et_msg: String = "Message"
    val et_info: String = "InfoLog"

    // 日志等级
    val el_info: String = "info"
    val el_error: String = "error"
    val el_warning: String = "warning"

    /*组装BI事件字段并以键值对上报*/
    fun newBiUpload(
        eventId: String?,
        eventType: String?,
        eventName: String?,
        eventLevel: String?,
        messageId: String?,
        extraValue: String? = null
    ) {
        // All five fields are put even when null, so the map always has those keys, and extraValue
        // is added only when non-null; for example, newBiUpload("id1", "Message", null, "info",
        // "m1") gives five keys, eventName null and no extraValue key.
        var eventMapOf = mutableMapOf<String, String?>()
        eventMapOf["eventId"] = eventId
        eventMapOf["eventName"] = eventName
        eventMapOf["eventType"] = eventType
        eventMapOf["eventLevel"] = eventLevel
        eventMapOf["messageId"] = messageId
        extraValue?.let {
            eventMapOf[key_extra_value] = extraValue
        }
        kv(eventMapOf)
    }


    /**
     * Declared after newBiUpload, but read only when that function runs after the object is
     * initialised, so it is already set.
     */
    val key_extra_value = "extraValue"

    /**
     * 开始网络检测（仅输出调试日志）
     */
    fun startWatch(){
        try {
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("ReportLog", "开始网络检测")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止网络检测（仅输出调试日志）
     */
    fun stopWatch(){
        try {
            if (UtilsInitializer.isDEBUG) {
                NGLog.d("ReportLog", "停止网络检测")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
