package com.callerex.gsl.whiteboard.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * 课件/白板网页：页面经 android.message({"type":…, "content":{…}}) 通知原生，原生经
 * window.nativeMessage({"type":…, "content":{…}}) 通知页面
 */
@SuppressLint("SetJavaScriptEnabled")
class CourseWareSubView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface OnWebBridgeCallBack {
        fun onMessage(type: String, content: JSONObject)
    }

    private var bridgeCallBack: OnWebBridgeCallBack? = null
    private var loadFinishedCallBack: (() -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(Bridge(), "android")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                loadFinishedCallBack?.invoke()
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }
        }
    }

    private inner class Bridge {
        @JavascriptInterface
        fun message(json: String?) {
            val obj = try {
                JSONObject(json ?: return)
            } catch (e: Exception) {
                return
            }
            val type = obj.optString("type")
            val content = obj.optJSONObject("content") ?: JSONObject()
            post { bridgeCallBack?.onMessage(type, content) }
        }
    }

    fun setOnWebBridgeEvent(callBack: OnWebBridgeCallBack?) {
        bridgeCallBack = callBack
    }

    fun setOnWebLoadFinishedCallBack(callBack: (() -> Unit)?) {
        loadFinishedCallBack = callBack
    }

    fun nativeCallJs(type: String, actionKey: String, actionValue: Any) {
        nativeCallJs(type, JSONObject().put(actionKey, actionValue))
    }

    fun nativeCallJs(type: String, obj: JSONObject) {
        val msg = JSONObject().put("type", type).put("content", obj)
        post { evaluateJavascript("window.nativeMessage && window.nativeMessage($msg)", null) }
    }

    fun release() {
        bridgeCallBack = null
        loadFinishedCallBack = null
        stopLoading()
        removeJavascriptInterface("android")
        destroy()
    }
}
