/*
 * Wraps the Tencent X5 WebView behind the OLWebView contract: on construction it installs default
 * X5 client wrappers and applies a fixed settings profile. Callers can pass their own clients and
 * a state listener, and these are handed on to the wrappers rather than replacing them. Page loads
 * and script calls first run the interface's own default logic and then the X5 engine. Coroutine
 * work and handler posts go through lazily created objects, which cancelTasks and onDestroy tear
 * down along with callbacks, history and clients.
 */
package com.soldador.axxolcomm.web.view

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.bridge.JsResponseAction
import com.soldador.axxolcomm.web.bridge.WebStateListener
import com.soldador.axxolcomm.web.client.X5WebChromeClient
import com.soldador.axxolcomm.web.client.X5WebViewClient
import com.soldador.axxolcomm.web.factory.WebViewType
import com.soldador.axxolcomm.web.tools.InitialWebDataHelper
import com.soldador.largeclasshomework.view.webkit.X5ImlWebViewEventHandler
import com.solvadex.base.GSBaseConstants
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class X5WebView(context: Context) : WebView(context), OLWebView {

    private val TAG = javaClass.simpleName

    /**保存 与 web 交互时的操作回调*/
    private val mCallBacks by lazy { mutableMapOf<String, JsResponseAction>() }

    /**协程域,用来统一关闭协程任务*/
    private val mScope by lazy { isScopeInit = true;CoroutineScope(Dispatchers.Main + Job()) }

    /**是否初始化协程域*/
    private var isScopeInit = false

    /**handler用来统一移除 callback 与 msg*/
    private val mMainHandler by lazy { isMainHandlerInit = true;Handler(Looper.getMainLooper()) }

    /**是否初始化 handler*/
    private var isMainHandlerInit = false

    private val mInitialWebDataHelper by lazy { InitialWebDataHelper() }

    private val mLoadingView by lazy { WebLoadingView() }

    override val webViewType: WebViewType
        get() = WebViewType.TYPE_X5

    private var mWebViewClient: X5WebViewClient? = null

    private var mWebChromeClient: X5WebChromeClient? = null

    override fun initialWebDataHelper(): InitialWebDataHelper = mInitialWebDataHelper

    override fun loadingView(): WebLoadingView = mLoadingView

    override fun scope(): CoroutineScope = mScope

    override fun mainHandler(): Handler = mMainHandler

    init {
        //去除滚动条
        overScrollMode = OVER_SCROLL_NEVER
        // The X5 extension can be null, and then the scrollbar settings are skipped.
        val x5 = x5WebViewExtension
        if (x5 != null) {
            x5.isHorizontalScrollBarEnabled = false
            x5.isVerticalScrollBarEnabled = false
        }
        //X5
        setWebViewClientExtension(X5ImlWebViewEventHandler(this))
        //支持远程调试
        enableRemoteDebugging()
        //默认实现的 WebViewClient
        mWebViewClient = X5WebViewClient()
        //默认实现的 WebChromeClient
        mWebChromeClient = X5WebChromeClient()
        // The default wrappers are installed once here and stay in place; setCustomWebViewClient
        // and setCustomWebChromeClient later pass the caller's clients into these wrappers.
        webViewClient = mWebViewClient
        webChromeClient = mWebChromeClient
        //设置默认的配置
        initDefSetting()
    }

    private fun enableRemoteDebugging() {
        if (GSBaseConstants.isDebug) WebView.setWebContentsDebuggingEnabled(true)
    }

    private fun initDefSetting() {
        // If settings is null, no defaults are applied.
        val settings = settings ?: return
        with(settings) {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportZoom(false)
            displayZoomControls = false
            useWideViewPort = true
            pluginState = WebSettings.PluginState.ON_DEMAND
            loadsImagesAutomatically = true
            blockNetworkLoads = false
            blockNetworkImage = false
            // Mixed-content mode exists only from API 21, so older devices keep the engine's
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            mediaPlaybackRequiresUserGesture = false
            savePassword = false
            cacheMode = WebSettings.LOAD_DEFAULT
            setDomStorageEnabled(true)
            // The path is the app files directory with "cache/" appended as text.
            databasePath = Utils.getApp().filesDir.absolutePath + "cache/"
            setDatabaseEnabled(true)
            setAppCachePath(Utils.getApp().getDir("cache", Context.MODE_PRIVATE).path)
            // 1024 * 1024 * 10 = 10,485,760 bytes.
            setAppCacheMaxSize((1024 * 1024 * 10).toLong())  //设置缓冲大小，10M
            setAppCacheEnabled(true)
        }
    }

    /**
     * The caller's client is handed to the default wrapper rather than replacing it; null is
     * forwarded too, as onDestroy does.
     */
    override fun setCustomWebViewClient(webViewClient: WebViewClient?) {
        mWebViewClient?.setWebViewClient(webViewClient)
    }

    override fun setCustomWebChromeClient(webChromeClient: WebChromeClient?) {
        mWebChromeClient?.setWebChromeClient(webChromeClient)
    }

    /**
     * The listener is built by applying the caller's block to a new WebStateListener, and both
     * wrappers are given that same instance.
     */
    override fun setWebStateListener(listener: WebStateListener.() -> Unit) {
        mWebStateListener = WebStateListener().apply(listener)
        mWebViewClient?.setWebStateListener(mWebStateListener)
        mWebChromeClient?.setWebStateListener(mWebStateListener)
    }

    private var mWebStateListener: WebStateListener? = null

    /**
     * The interface default runs first, with a null showLoading treated as false, and then the X5
     * engine loads the URL.
     */
    override fun loadUrl(url: String?, showLoading: Boolean?) {
        super<OLWebView>.loadUrl(url, showLoading ?: false)
        super<WebView>.loadUrl(url)
    }

    override fun reload() {
        super.reload()
    }

    override fun url(): String? = super.getUrl()

    override fun addJavaScriptInterface(javaScriptInterface: BaseJavascriptInterface, name: String) {
        javaScriptInterface ?: return
        // An empty name registers the object under "JSBridge".
        super.addJavascriptInterface(javaScriptInterface, if (name.isNullOrEmpty()) "JSBridge" else name)
    }

    override val callbacks: MutableMap<String, JsResponseAction>
        get() = mCallBacks

    /**
     * From API 19 the command is evaluated with no result callback; below that it is passed to the
     * engine's loadUrl.
     */
    override fun send2Js(command: String?) {
        super<OLWebView>.send2Js(command)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this@X5WebView.evaluateJavascript(command, null)
        } else {
            super<WebView>.loadUrl(command)
        }
    }

    override fun cancelTasks() {
        // Each part is cleared only if it was created, which also makes repeat calls harmless.
        if (isScopeInit) mScope.cancel()
        if (isMainHandlerInit) mMainHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun resumeTimers() {
        super.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun pauseTimers() {
        super.pauseTimers()
    }

    /**
     * Returns true when a history step was used, so the caller should not close the page.
     */
    override fun backPressed(): Boolean {
        return if (canGoBack()) {
            //可以返回的情况下
            goBack()
            true
        } else false
    }

    /**
     * Teardown order: pending work is stopped first, then the wrappers drop the caller's clients
     * and listener, and the engine is blanked and destroyed last. Any exception is printed rather
     * than thrown.
     */
    override fun onDestroy() {
        try {
            cancelTasks()
            //清除缓存
            mInitialWebDataHelper.removeCache()
            mWebViewClient?.setWebViewClient(null)
            mWebViewClient?.setWebStateListener(null)
            mWebChromeClient?.setWebChromeClient(null)
            mWebChromeClient?.setWebStateListener(null)
            mCallBacks.clear()
            stopLoading()
            // Scripts are switched off before the blank page is loaded and destroy is called.
            settings?.javaScriptEnabled = false
            clearHistory()
            loadUrl("about:blank")
            destroy()
            LogUtils.iTag(TAG, "onDestroy() called!")
            ReportLog.log(TAG, "$this onDestroy() 被调用!, webView被销毁")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
