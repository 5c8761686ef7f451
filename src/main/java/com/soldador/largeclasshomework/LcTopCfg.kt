/*
 * Gathers top-level helpers for the homework module: app context lookup, unique HTTP request tags,
 * a reified Gson shortcut, log and event wrappers, and a span builder. appContext() prefers
 * UtilsInitializer's context and falls back to Utils.getApp(). The log and event wrappers pass
 * their arguments to ReportUtil and ReportLog with default values filled in. The only shared state
 * is tagCount, which genHttpTag advances on each call.
 */
package com.soldador.largeclasshomework

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.largeclasshomework.base.constant.OnlineLogConstant
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.span.CenterAlignImageSpan
import com.soldador.largeclasshomework.view.span.SpaceSpan
import com.google.gson.Gson

/**
 * 根级别
 */

fun appContext(): Context = UtilsInitializer.getContext() ?: Utils.getApp()


/**
 * 网络请求参数
 */
private var tagCount = 0L
/**
 * Builds the tag from the incremented counter, the class name of anyObj if given, and the current
 * millis. For example, a third call with a String gives
 * "largeClassHomework_http_req_tag_3_java.lang.String_<millis>".
 */
fun genHttpTag(anyObj: Any? = null): String {
    return if (anyObj == null) {
        ++tagCount
        "largeClassHomework_http_req_tag_" + tagCount + "_" + System.currentTimeMillis()
    } else {
        ++tagCount
        "largeClassHomework_http_req_tag_" + tagCount + "_" + anyObj.javaClass.name + "_" + System.currentTimeMillis()
    }
}

/**
 * Gson
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    // Uses the Class object of T as the target type, so callers can write gson.fromJson<Foo>(json)
    // without passing a class.
    return this.fromJson(json, T::class.java)
}


/**
 * 日志上报
 */

fun logD(tag: String? = OnlineLogConstant.def, msg: String? = "") {

    ReportUtil.logD(tag, msg)
}

fun logE(tag: String? = OnlineLogConstant.def, msg: String? = "") {
    ReportUtil.logE(tag, msg)
}

fun logHttpD(
        tag: String = "default",
        reqUrl: String? = "",
        reqParams: String? = "",
        code: String? = "",
        response: String? = ""
) {

    ReportUtil.log(tag, reqUrl, reqParams, code, response)

}

fun logHttpE(
        tag: String = "default",
        reqUrl: String? = "",
        reqParams: String? = "",
        response: String? = "",
        errCode: String? = "",
        errInfo: String? = ""
) {

    ReportUtil.error(tag, reqUrl, reqParams, response, errCode, errInfo)

}

/**
 * A default only applies when the argument is left out. An explicit null is replaced by the
 * fallbacks in the call below.
 */
fun event(
        tag: String? = OnlineLogConstant.def,
        eventType: String? = ReportLog.et_msg,
        eventLevel: String? = ReportLog.el_info,
        eventId: String?
) {
    ReportLog.event(tag
            ?: "lcHomework_default", eventType ?: ReportLog.et_msg, eventLevel
            ?: ReportLog.el_info, eventId)
}




/**
 * 视图
 */
fun SpannableStringBuilder.appendSanCustom(
        @DrawableRes drawableId: Int,
        with: Float,
        height: Float,
        space: Float
): SpannableStringBuilder {
    // If the drawable cannot be loaded, nothing is appended and the builder comes back unchanged.
    val drawable = ContextCompat.getDrawable(Utils.getApp(), drawableId)
    // Width and height are given in dp and converted to pixels here, because the span draws using
    // these bounds.
    drawable?.setBounds(0, 0, SizeUtils.dp2px(with), SizeUtils.dp2px(height))
    drawable?.let { d ->
        val beforeLen = this.length
        // Appends five placeholder characters so the image span has a range to cover. The image is
        // drawn in place of this text.
        append("<img>")
        val inLen = this.length

        this.setSpan(CenterAlignImageSpan(d), beforeLen, inLen, 1)
        // Appends a three-character placeholder right after the image. Its span is given the space
        // value converted from dp to pixels.
        append("< >")
        val afterLen = this.length
        this.setSpan(SpaceSpan(SizeUtils.dp2px(space), 0), inLen, afterLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}
