/*
 * Wraps the platform WebView as an OLWebView. The constructor installs SysWebViewClient and
 * SysWebChromeClient, turns on debugging for debug builds and applies fixed settings. Callers
 * later plug their own clients and a WebStateListener into those two installed clients rather than
 * replacing them. Page loads and JavaScript commands pass first through the OLWebView default
 * methods and then to the platform. The coroutine scope, main-thread handler, loading view, data
 * helper and callback map are created lazily on first use, and onDestroy tears them down before
 * destroying the view.
 */
package com.soldador.axxolcomm.web.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.bridge.JsResponseAction
import com.soldador.axxolcomm.web.bridge.WebStateListener
import com.soldador.axxolcomm.web.client.SysWebChromeClient
import com.soldador.axxolcomm.web.client.SysWebViewClient
import com.soldador.axxolcomm.web.factory.WebViewType
import com.soldador.axxolcomm.web.tools.InitialWebDataHelper
import com.solvadex.base.GSBaseConstants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 *
 * 界面: 系统的WebView
 *
 */

class SysWebView(context: Context) : WebView(context), OLWebView {

    private val TAG = this::class.java.simpleName

    /**
     * Kept so that a custom client and the state listener can be forwarded to them later and
     * detached again in onDestroy.
     */
    private var mWebViewClient: SysWebViewClient? = null
    private var mWebChromeClient: SysWebChromeClient? = null

    private var mWebStateListener: WebStateListener? = null


    /**
     * The clients are created and attached before initDefSetting runs, so every later setter finds
     * them non-null.
     */
    init {
        setOverScrollMode(View.OVER_SCROLL_NEVER)
        setHorizontalScrollBarEnabled(false)
        setVerticalScrollBarEnabled(false)
        enableRemoteDebugging()
        mWebViewClient = SysWebViewClient()
        mWebChromeClient = SysWebChromeClient()

        setWebViewClient(mWebViewClient)
        setWebChromeClient(mWebChromeClient)
        initDefSetting()
    }


    /**
     * Only on API 19 or higher and only when GSBaseConstants.isDebug is set; the switch is static
     * on WebView, so it affects every WebView in the process.
     */
    private fun enableRemoteDebugging() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (GSBaseConstants.isDebug) setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * Maps keys to JsResponseAction handlers exposed through callbacks; onDestroy clears it.
     */
    @Suppress("EXPERIMENTAL_API_USAGE")
    private val mCallBacks: MutableMap<String, JsResponseAction> by lazy { mutableMapOf<String, JsResponseAction>() }


    private val mInitialWebDataHelper: InitialWebDataHelper by lazy { InitialWebDataHelper() }

    private val mLoadingView: WebLoadingView by lazy { WebLoadingView() }

    override fun initialWebDataHelper(): InitialWebDataHelper {
        return mInitialWebDataHelper
    }

    override fun loadingView(): WebLoadingView {
        return mLoadingView
    }

    /**
     * Set inside the lazy initializer so cancelTasks can tell whether mScope exists, because
     * reading mScope just to cancel it would create it.
     */
    private var isScopeInit = false

    override fun scope(): CoroutineScope {
        return mScope
    }

    /**
     * Uses the main dispatcher with a plain Job, so one failing child cancels the whole scope.
     * After cancelTasks cancels it, the same instance is returned and any new launch is cancelled
     * at once.
     */
    private val mScope: CoroutineScope by lazy {
        isScopeInit = true
        CoroutineScope(Dispatchers.Main + Job())
    }


    /**
     * Plays the same role as isScopeInit, but for mMainHandler.
     */
    private var isMainHandlerInit = false

    override fun mainHandler(): Handler {
        return mMainHandler
    }

    private val mMainHandler: Handler by lazy {
        isMainHandlerInit = true
        Handler(Looper.getMainLooper())
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initDefSetting() {
        // JavaScript is on while file URLs are denied access to other files and to other origins.
        // Mixed content uses compatibility mode on API 21 and higher.
        settings?.apply {
            //打开js支持
            javaScriptEnabled = true
            //js可以打开窗口
            javaScriptCanOpenWindowsAutomatically = true
            setSupportZoom(false)
            displayZoomControls = false
//        固定宽度
            useWideViewPort = true
//插件排队播放
            pluginState = WebSettings.PluginState.ON_DEMAND
//        打开图片
            loadsImagesAutomatically = true
            blockNetworkLoads = false
            blockNetworkImage = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            //加载自动播放
            mediaPlaybackRequiresUserGesture = false
            savePassword = false
            cacheMode = WebSettings.LOAD_DEFAULT
            //可用使用Js操作Local Storage和Session Storage
            domStorageEnabled = true
            databasePath = Utils.getApp().filesDir.absolutePath + "cache/"
            //开启 database storage API 功能
            databaseEnabled = true
            //开启 Application Caches 功能
            setAppCachePath(Utils.getApp().getDir("cache", Context.MODE_PRIVATE).path)
            // 10 * 1024 * 1024 gives 10485760 bytes, a 10 MB cap on the app cache.
            setAppCacheMaxSize(10 * 1024 * 1024.toLong())
            setAppCacheEnabled(true) //开启缓存功能
        }


    }

    override val webViewType: WebViewType
        get() = WebViewType.TYPE_SYS

    /**
     * Hands the caller's client to the installed SysWebViewClient instead of replacing it, so that
     * SysWebViewClient stays attached to the platform view; null is passed through as well.
     */
    override fun setCustomWebViewClient(webViewClient: WebViewClient?) {
        mWebViewClient?.let {
            it.setWebViewClient(webViewClient)
        }
    }

    override fun setCustomWebChromeClient(webChromeClient: WebChromeClient?) {
        mWebChromeClient?.let {
            it.setWebChromeClient(webChromeClient)
        }
    }

    /**
     * Builds a fresh WebStateListener by running the receiver lambda on it and gives that one
     * instance to both clients. A second call replaces the first listener in both.
     */
    override fun setWebStateListener(listener: WebStateListener.() -> Unit) {
        mWebStateListener = WebStateListener().also(listener)
        mWebViewClient?.let {
            it.setWebStateListener(mWebStateListener)
        }
        mWebChromeClient?.let {
            it.setWebStateListener(mWebStateListener)
        }
    }

    /**
     * The OLWebView default runs first, with showLoading defaulting to false when it is null. The
     * platform load happens only when url is non-null.
     */
    override fun loadUrl(url: String?, showLoading: Boolean?) {
        super<OLWebView>.loadUrl(url, showLoading ?: false)
        url?.let { super<WebView>.loadUrl(it) }
    }

    override fun reload() {
        super.reload()
    }

    override fun url(): String? = super.getUrl()

    /**
     * An empty name falls back to "JSBridge", so addJavaScriptInterface(obj, "") exposes obj to
     * page scripts as JSBridge.
     */
    override fun addJavaScriptInterface(obj: BaseJavascriptInterface, name: String) {
        obj?.let {
            addJavascriptInterface(it, name?.takeIf { it.isNotEmpty() } ?: "JSBridge")
        }
    }

    override val callbacks: MutableMap<String, JsResponseAction>
        get() = mCallBacks

    /**
     * On API 19 and higher, evaluateJavascript gets no result callback, so any return value is
     * dropped, and a null command sends nothing.
     */
    override fun send2Js(command: String?) {
        super<OLWebView>.send2Js(command)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            command?.let {
                evaluateJavascript(
                    command, null
                )
            }
        } else {
            // Goes through OLWebView's loadUrl with its default showLoading
            (this as OLWebView).loadUrl(command)
        }
    }

    /**
     * Touches only what has already been created. removeCallbacksAndMessages(null) clears every
     * pending runnable and message on mMainHandler.
     */
    override fun cancelTasks() {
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
     * Returns true when a history step was taken, telling the caller the back press is consumed.
     */
    override fun backPressed(): Boolean {
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    /**
     * Teardown order: stop coroutines and pending posts, drop the cache, detach the forwarded
     * clients and listeners, then remove the view from its parent, stop loading, disable
     * JavaScript and blank the page, and only then call destroy. Any exception is printed and
     * swallowed, so a partial teardown gives the caller no error.
     */
    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {

        try {
            //释放所有的缓存控件
            cancelTasks()
            mInitialWebDataHelper.removeCache()
            mWebViewClient?.also {
                it.setWebViewClient(null)
                it.setWebStateListener(null)
            }
            mWebChromeClient?.also {
                it.setWebChromeClient(null)
                it.setWebStateListener(null)
            }
            mCallBacks.clear()
            //注销webview
            (parent as? ViewGroup)?.removeView(this)
            //停止渲染
            stopLoading()
            settings?.javaScriptEnabled = false
            //清除历史
            clearHistory()
            loadUrl("about:blank")
            removeAllViews()
            super.destroy()
            LogUtils.dTag(TAG, "onDestroy() called!")
            ReportLog.log(TAG, "$this onDestroy() 被调用!, webView被销毁")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
