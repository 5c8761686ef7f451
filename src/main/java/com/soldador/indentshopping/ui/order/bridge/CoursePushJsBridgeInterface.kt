/*
 * Exposes methods to the script of a course detail web page. The page can ask for login and course
 * data, which is added to its own JSON request and returned by calling a script function it names.
 * It can also hide the title bar, report an expired token, or close the activity. Replies and
 * closing are posted through the activity's handler, so nothing happens when the activity or its
 * handler is null.
 */
package com.soldador.indentshopping.ui.order.bridge

import android.webkit.JavascriptInterface
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.indentshopping.shoppingRefreshToken
import com.soldador.indentshopping.ui.order.activity.CourseDetailActivity
import com.brararel.base.STBaseConstants
import org.json.JSONObject

class CoursePushJsBridgeInterface(
    private val mActivity: CourseDetailActivity?,
    private val mWebView: OLWebView?,
    private val courseId: String? = "",
    private val orderNo: String? = "") : BaseJavascriptInterface(mWebView) {
    var TAG = javaClass.name

    @JavascriptInterface
    fun getCourseRecUserInfo(functionName: String) {
        // The argument is parsed as a JSON object; text that is not JSON throws JSONException
        // here.
        val jsonObject = JSONObject(functionName)
        val methodName = jsonObject.optString("methodName")
        // Only dotted identifiers pass, e.g. "app.onInfo" but not "a(b)"; otherwise the page gets
        // no reply.
        if (!methodName.matches(Regex("""^[A-Za-z_$][\w$]*(\.[A-Za-z_$][\w$]*)*$"""))) return
        jsonObject.put("token", STBaseConstants.Token)
        jsonObject.put("userId", STBaseConstants.businessUserId)
        jsonObject.put("courseId", courseId ?: "")
        jsonObject.put("orderNo", orderNo ?: "")
        val format = "javascript:$methodName(%s)"
        // For methodName "cb" this yields "javascript:cb({...})", with the request fields plus
        // token, userId, courseId and orderNo.
        val params = String.format(format, jsonObject.toString())
        // params 中带有 token，不写入日志
        ReportLog.log(TAG, "h5获取学生端信息成功" + " methodName:" + methodName)
        loadJS(params)
    }

    @JavascriptInterface
    fun hideNaHeader() {
        mActivity?.visibleTitleBar(false)
    }

    @JavascriptInterface
    fun axxTokenInvalid(data: String?) {
        ReportLog.log(TAG, "h5通知token失效")
        // The data argument is ignored.
        shoppingRefreshToken()
    }

    /**
     * 通过 Activity 的 Handler 把脚本发送给 WebView 执行
     */
    private fun loadJS(params: String) {
        mActivity?.handler?.post {
            mWebView?.send2Js(params)
        }
    }

    @JavascriptInterface
    fun gsPop() {
        ReportLog.log(TAG, "gsPop")
        // Without a WebView the page is left open.
        if (mWebView == null) return
        mActivity?.handler?.post {
            mActivity.finish()
        }
    }
}
