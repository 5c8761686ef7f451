/*
 * JavaScript bridge module registered as "studentCenter" that answers hybrid-page requests.
 * dealWithHyEvent parses the JSON param and reads functionName. For "getStudentInfo", matched
 * case-insensitively, it returns the cached STBaseConstants.userInfo serialized with fastjson.
 * Failures are logged through SCReportLog and answered with "{}" or "", depending on
 * UtilsInitializer.isBeixiao().
 */
package com.soldador.studycenter.utils.js

import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.studycenter.utils.SCReportLog
import com.soldador.weex.component.ExtendJavaScriptModule
import com.soldador.weex.hy.GSHybridCallback
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSStringCallback
import com.brararel.base.STBaseConstants
import android.text.TextUtils
import org.json.JSONObject

/**
 * Description : 学习报告js提供的模块
 */

const val TAG = "StudyReportJsModel"

class StudyReportJsModel : ExtendJavaScriptModule() {

    override fun getModuleName(): String {
        return "studentCenter"
    }

    override fun dealWithHyEvent(param: String?, callback: GSHybridCallback?) {
        super.dealWithHyEvent(param, callback)
        try {
            // A null or malformed param, or a missing functionName, throws here and is handled by
            // the catch below.
            val jsonObject = JSONObject(param)
            val functionName = jsonObject.getString("functionName")
            // Any other function name gets no callback at all.
            if ("getStudentInfo".equals(functionName, true)) {
                if (callback != null) {
                    callback.callback(JSON.toJSONString(STBaseConstants.userInfo))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SCReportLog.error(TAG, "#dealWithHyEvent() $e")
            // The error reply shape depends on the build: "{}" when isBeixiao is true, otherwise
            // an empty string.
            if (UtilsInitializer.isBeixiao()) {
                callback?.callback("{}")
            } else {
                callback?.callback("")
            }
        }

    }

    /**
     * Requests student/info/studentInfo for the logged-in user's id and relays the reply to the
     * page.
     */
    private fun getStudentInfo(callback: GSHybridCallback?) {
        val map = hashMapOf<String, String>()
        val studentId = STBaseConstants.userId
        map["studentId"] = studentId
        GSRequest.startRequest("student/info/studentInfo", 1, map, "getStudentInfo", object : GSStringCallback() {

            override fun onResponseSuccess(response: com.lzy.okgo.model.Response<*>?, code: Int, body: String) {

                // This build replies "{}" whatever the server returned.
                if (UtilsInitializer.isBeixiao()) {
                    callback?.callback("{}")
                    return
                }

                try {
                    val jsonObject = JSONObject(body)
                    if (jsonObject.has("data")) {
                        // getString returns a non-string data value as its text, so only an empty
                        // string takes this branch. The page then receives "".
                        if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                            callback?.callback("")
                            NGLog.w(TAG, "Failed ${jsonObject.getString("message")}")
                        } else {
                            NGLog.d(TAG, "onResponseSuccess body = $body")
                            callback?.callback(body)
                        }

                    } else {
                        NGLog.d(TAG, "无返回body data 结构体")
                        callback?.callback("")
                    }

                } catch (e: Exception) {
                    NGLog.w(TAG, "onResponseSuccess Exception = $e")
                }
            }

            override fun onResponseError(response: com.lzy.okgo.model.Response<*>?, code: Int, message: String) {
                NGLog.w(TAG, "onResponseSuccess message = $message")
                // On a request error the page receives the error message, or "{}" under isBeixiao.
                if (UtilsInitializer.isBeixiao()) {
                    callback?.callback("{}")
                } else {
                    callback?.callback(message)
                }
            }
        })
    }
}
