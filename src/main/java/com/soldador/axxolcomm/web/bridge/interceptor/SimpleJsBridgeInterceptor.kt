/*
 * Handles a fixed set of JS-to-native action names. It reacts to page-ready and loading signals,
 * answers data requests and forwards H5 HTTP requests. It also opens links in an external browser
 * and passes page and click tracking data onward. The result is true for getData, openExternal,
 * gsPage and gsClick. It is false for pageInitialized, stopLoading, gsFetch and any other name,
 * including null. Intercepted calls are logged to both LogUtils and ReportLog, the rest only to
 * LogUtils.
 */
package com.soldador.axxolcomm.web.bridge.interceptor

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.WebTimeCount
import com.soldador.axxolcomm.web.bridge.Dispatcher
import com.soldador.axxolcomm.web.tools.CollectEventUtils
import com.soldador.axxolcomm.web.tools.InitialWebDataHelper
import com.soldador.axxolcomm.web.view.OLWebView

/**
 * 简单JS通信拦截器
 *
 */
class SimpleJsBridgeInterceptor : BaseJsBridgeInterceptor {

    private val TAG = SimpleJsBridgeInterceptor::class.java.simpleName

    override fun intercept(
        webView: OLWebView?,
        dispatcher: Dispatcher?,
        actionName: String?,
        data: String?,
        callbackId: String?
    ): Boolean {

        // Starts false, so unknown action names fall through the empty else branch without being
        // intercepted.
        var target = false

        when (actionName) {
            "pageInitialized" -> {
                // H5页面初始化完成
                target = false
                ReportLog.log("OLWebView", "js 通知 Na, $actionName, 页面加载完成!!!")

                // Passes the current page URL, or null when webView is null.
                WebTimeCount.setH5Finish(webView?.url())

                // If a helper exists, its page is marked prepared before loadData runs with the
                // action name; with a null webView neither step happens.
                webView?.apply {
                    initialWebDataHelper()?.run {
                        isWebPagePrepared = true
                    }
                    loadData(actionName)
                }
            }
            "stopLoading" -> {
                // 停止显示Loading
                target = false
                ReportLog.log("OLWebView", "js 通知 Na, $actionName, 页面加载完成!!!")

                WebTimeCount.setH5Finish(webView?.url())

                webView?.hidePageLoading()
            }
            "getData" -> {
                // 返回页面初始化所需的业务数据
                target = true
                // Yields an empty string when the dispatcher or its getData function is null, so
                // the page still gets a reply under its callbackId.
                val json = dispatcher?.getData?.invoke() ?: ""
                webView?.sendResponse(actionName, json, callbackId)
            }
            "gsFetch" -> {
                // H5发起的请求
                target = false
                // All arguments, including callbackId and dispatcher, are handed over unchanged;
                // nothing is sent back to the page from this branch.
                InitialWebDataHelper.handleHttpReq(
                    webView,
                    actionName,
                    data,
                    callbackId,
                    dispatcher
                )
            }
            "openExternal" -> {
                /*
                * 跳系统浏览器
                */
                target = true
                try {
                    // data must be a JSON object holding a string url field; a null or malformed
                    // value throws and lands in the catch below.
                    val jsObject = JSON.parseObject(data)
                    val url = jsObject.getString("url")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector leaves the URL and the BROWSABLE category as
                    // the only criteria for choosing the receiving activity.
                    intent.component = null
                    intent.selector = null
                    ActivityUtils.startActivity(intent)
                } catch (e: Exception) {

                    // A failure is only printed, and the call still counts as intercepted.
                    e.printStackTrace()
                }
            }
            "gsPage" -> {
                target = true
                // The raw data string is passed on unparsed, as in gsClick below.
                CollectEventUtils.h5PageEvent(data)
            }
            "gsClick" -> {
                target = true
                CollectEventUtils.h5ClickEvent(data)
            }
            else -> {
            }
        }

        if (target) {
            "intercept() 被调用, js调用Na被拦截, webView = $webView, dispatcher = $dispatcher, actionName = $actionName, data = $data, callbackId = $callbackId".also {
                LogUtils.iTag(TAG, it)
                ReportLog.log(TAG, it)
            }
        } else {
            "intercept() 被调用, js调用Na没有被拦截, webView = $webView, dispatcher = $dispatcher, actionName = $actionName, data = $data, callbackId = $callbackId".also {
                LogUtils.iTag(TAG, it)
            }
        }

        return target
    }
}
