/*
 * Shows a full-screen WebView page for the URL passed in the launching intent, with refresh and
 * close buttons. The window flags are set before super.onCreate, and the settings and client are
 * installed before the URL is loaded. A receiver registered in onCreate and unregistered in
 * onDestroy lets another component finish the activity by broadcasting a fixed close action. The
 * WebViewClient keeps link navigation inside the view and reports page finishes, load errors, SSL
 * failures and HTTP errors through GslBuriedPointExpress, tagged with MOD.
 */
package com.callerex.gsl.gsl_saas.plugin.diagnose

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R

/**
 * @description: 诊断插件Activity
 **/
class WebviewActivity : Activity() {
    /**
     * Module tag passed as the first argument of every GslBuriedPointExpress.post call in this
     * activity.
     */
    private val MOD = "native-web"

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before any content is set, so the window setup comes
        // first. Any exception here is swallowed, and the page still loads with the default window
        // styling.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // 设置顶部状态栏透明
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        } catch (e: Exception) {
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        var webView = findViewById<WebView>(R.id.webview)
        webViewSeting(webView)
        // A missing extra becomes an empty string, which is still passed to loadUrl.
        var url = intent.getStringExtra("url")
        if (url == null) url = ""

        // This looks up the same view that was configured above, so the settings and client are
        // already in place when loading starts.
        findViewById<WebView>(R.id.webview).loadUrl(url)
        findViewById<ImageView>(R.id.plugin_refresh).setOnClickListener {
            findViewById<WebView>(R.id.webview).reload()
        }

        findViewById<ImageView>(R.id.plugin_close).setOnClickListener{
           finish()
        }
        // Any broadcast with this action finishes the activity, whatever extras it carries.
        registerReceiver(receiver, IntentFilter("com.soldador.diagnoseplugin.close"))
    }

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }
    /*
   WebView页面设置
    */
    fun webViewSeting(mWebview: WebView) {
        //HTTPS页面只允许加载HTTP的图片、音视频，不允许脚本等混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            mWebview.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        mWebview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
            ): Boolean {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳，不会跳到浏览器那边
                view?.loadUrl(url ?: "")
                // Returning true tells the WebView that the app handled the URL itself. A null URL
                // is loaded as an empty string.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // This is reported for every finished page, including reloads from the refresh
                // button and pages reached through links.
                GslBuriedPointExpress.post(MOD, "onWebLoadFinish")
            }

            override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val params = mutableMapOf<String, String>()
                // WebResourceError's description and errorCode need API 23, so older devices only
                // report a fixed message. A null error produces the text "null" in both fields.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    params["errorMsg"] = (error?.description).toString()
                    params["errorCode"] = (error?.errorCode).toString()
                } else {
                    params["errorMsg"] = "onReceivedError"
                }

                GslBuriedPointExpress.post(MOD, "warn", params)
            }

            override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
            ) {//证书校验失败时取消加载
                println("gsllog: onReceivedSslError:$error")
                handler?.cancel()

                // Unlike onReceivedError, this sends a single Pair rather than a map. A null error
                // gives the text "null".
                GslBuriedPointExpress.post(MOD, "warn", Pair("errorMsg", error.toString()))
            }

            override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // statusCode and reasonPhrase are nullable here, so the pairs carry null when no
                // response object is given.
                GslBuriedPointExpress.post(
                        MOD, "warn",
                        Pair("statusCode", errorResponse?.statusCode),
                        Pair("reasonPhrase", errorResponse?.reasonPhrase)
                )
            }
        }


        // These settings only need to be in place before the loadUrl in onCreate, which runs after
        // this method returns.
        mWebview.settings?.javaScriptEnabled = true
        mWebview.settings?.databaseEnabled = true
        mWebview.settings?.domStorageEnabled = true
        // Zero is a fully transparent colour, so the layout behind the WebView shows through until
        // the page paints.
        mWebview.setBackgroundColor(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver)
    }
}
