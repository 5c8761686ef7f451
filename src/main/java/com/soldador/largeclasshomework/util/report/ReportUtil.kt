/*
 * Builds report payloads from the current lesson context in LCSpConfig, returned as JSON strings,
 * JSON objects or maps. It also forwards page and click events and log lines to GSLogUtil,
 * ReportLog and LogUtils. Events arrive either as an H5 JSON string with "key" and "value" fields
 * or as a direct key and value, and both paths share the same click/page branching. A page event
 * becomes the current refer, which later click logs carry as their source. The builders read
 * LCSpConfig at call time, so they reflect whatever context is set when called.
 */
package com.soldador.largeclasshomework.util.report

import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.mvp.model.entity.ReportEventEntity
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseActivity
import com.brararel.base.STBaseConstants
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.jvm.JvmStatic

object ReportUtil {


    /**
     * Returns the fastjson object itself rather than a string; if filling it throws, the trace is
     * printed and the partly filled object is still returned.
     */
    fun onlineLogP(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("uid", LCSpConfig.gsId)
            jsonObject.put("studentId", LCSpConfig.stUid)
            jsonObject.put("courseId", LCSpConfig.courseId)
            jsonObject.put("diyLessonId", LCSpConfig.DIYLessonId)
            jsonObject.put("homeworkId", LCSpConfig.homeworkId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Unlike genPageDataNew, this also includes uid, taken from gsId.
     */
    fun genPageData(): String {
        val map = JSONObject()
        map["uid"] = LCSpConfig.gsId
        map["studentId"] = LCSpConfig.stUid
        map["courseId"] = LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        return map.toString()
    }

    /**
     * Carries the same three fields as genPageDataNew, with no uid.
     */
    fun genClickDataNew(): String {
        val map = JSONObject()
        map["studentId"] = LCSpConfig.stUid
        map["courseId"] = LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        return map.toString()
    }

    fun genPageDataNew(): String {
        val map = JSONObject()
        map["studentId"] = LCSpConfig.stUid
        map["courseId"] = LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        return map.toString()
    }

    /**
     * A LinkedHashMap keeps insertion order, so iteration yields courseId, diyLessonId, studentId.
     */
    fun genMapExtra(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        map["courseId"] = LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        map["studentId"] = LCSpConfig.stUid
        return map
    }

    /**
     * Puts the caller's duration string in as given, with no parsing, next to the three context
     * fields.
     */
    fun genClickData(duration: String): String {
        val map = JSONObject()
        map["studentId"] = LCSpConfig.stUid
        map["courseId"] = LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        map["duration"] = duration
        return map.toString()
    }

    fun genClickData() {
        val map = JSONObject()
        map["uid"] = STBaseConstants.userId
        map["courseId"] = LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        map["id"] = "安卓"
    }

    @JvmStatic
    fun genFollowReadData(questionId: String): String {
        val map = JSONObject()
        map["uid"] = LCSpConfig.gsId
        map["studentId"] = LCSpConfig.stUid
        map["courseId"] =  LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        map["questionId"] = questionId
        return map.toString()
    }

    /**
     * Returns a mutable HashMap with no defined iteration order, for callers that need a map
     * instead of a JSON string.
     */
    fun genPageMapData(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["uid"] = LCSpConfig.gsId
        map["studentId"] = LCSpConfig.stUid
        map["courseId"] = LCSpConfig.courseId
        map["diyLessonId"] = LCSpConfig.DIYLessonId
        return map
    }

    /**
     * Type selectors for collectEvent; any other value makes both overloads log nothing.
     */
    const val EVENT_CLICK = 0X00000100
    const val EVENT_PPAGE = 0X00000101

    @JvmStatic
    fun collectEvent(dataJson: String?, type: Int) {
        // A null entity means parsing failed, and a missing "key" field leaves key null; either
        // case drops the event.
        val entity = parseH5EventData(dataJson)
        if (entity != null) {
            val key = entity.key
            if (key != null) {
                when (type) {
                    EVENT_CLICK -> {
                        // If GSConstants.getP() is null, the click is logged with a null refer.
                        val currRefer = GSConstants.getP()?.currRefer
                        GSLogUtil.collectClickLog(
                            currRefer,
                            key,
                            entity.value ?: "")
                    }
                    EVENT_PPAGE -> {
                        // A page key equal to previousRefer is skipped; e.g. with previousRefer
                        // "A", a page event "A" is not logged and the current refer is not
                        // changed.
                        if (key != GSConstants.getP()?.previousRefer) {
                            GSLogUtil.collectPageLog(key, entity.value ?: "")
                            GSConstants.getP()?.setCurrRefer(key)
                        }
                    }
                }
            }
        }
    }


    @JvmStatic
    fun collectEvent(key: String?, value:String?, type:Int) {

        // Drops empty keys as well as null ones, whereas the JSON overload only drops a null key.
        if (key.isNullOrEmpty()) return
        when (type) {
            EVENT_CLICK -> {
                GSLogUtil.collectClickLog(
                    GSConstants.getP()?.currRefer,
                    key,
                    value ?: "")
            }
            EVENT_PPAGE -> {
                if (key != GSConstants.getP()?.previousRefer) {
                    GSLogUtil.collectPageLog(key, value ?: "")
                    GSConstants.getP()?.setCurrRefer(key)
                }
            }
        }
    }

    /**
     * Returns null when the fragment is null, has no activity, or its activity is not an
     * STBaseActivity.
     */
    private fun getBaseActivity(frag: Fragment?): STBaseActivity? {
        return frag?.activity as? STBaseActivity
    }

    /**
     * Missing fields become null rather than errors; any parse exception is printed and null is
     * returned.
     */
    private fun parseH5EventData(dataJson: String?): ReportEventEntity? {
        var entity: ReportEventEntity? = null
        try {
            val jsonObject = JSON.parseObject(dataJson)
            val key = jsonObject.getString("key")
            val value = jsonObject.getString("value")

            entity = ReportEventEntity()
            entity.key = key
            entity.value = value
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return entity
    }


    /**
     * Joins the request details into one ReportLog line; an explicit null argument prints as
     * "null".
     */
    fun log(tag: String = "default", reqUrl: String? = "", reqParams: String? = "", code: String? = "", response: String? = "") {
        ReportLog.log(tag, "url = $reqUrl, reqParams = $reqParams, code = $code, data = $response")
    }

    fun error(tag: String = "default", reqUrl: String? = "", reqParams: String? = "", response: String? = "", errCode:String? = "", errInfo:String? = "") {
        ReportLog.error(tag, "url = $reqUrl, reqParams = $reqParams, response = $response, errCode = $errCode, errInfo = $errInfo")
    }

    /**
     * Interpolation turns a null value into "null"; exceptions from ReportLog are printed, not
     * rethrown.
     */
    fun log2(tag: String = "default", value:Any?) {
        try {
            ReportLog.log(tag, "$value")
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes to logcat, the LogUtils file and ReportLog; only the ReportLog call substitutes the
     * fallback tag when tag is null.
     */
    fun logD(tag: String? = "lcHomework_default", msg: String? = "") {
        LogUtils.dTag(tag, msg)
        LogUtils.file(tag, msg)
        ReportLog.log(tag ?: "lcHomework_default", msg)
    }


    /**
     * Error-level twin of logD, writing to the same three sinks.
     */
    fun logE(tag: String? = "lcHomework_default", msg: String? = "") {
        LogUtils.eTag(tag, msg)
        LogUtils.file(tag, msg)
        ReportLog.error(tag ?: "lcHomework_default", msg)
    }


}
