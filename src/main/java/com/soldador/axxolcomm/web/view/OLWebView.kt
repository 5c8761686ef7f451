/*
 * Declares a web view contract that follows a lifecycle owner and trades JSON messages with the
 * page's scripts. attachLifecycle registers it as an observer, after which pause and resume are
 * forwarded, and destroy unregisters it, clears WebTimeCount for the current url and calls
 * onDestroy. send2Web, sendResponse and sendStringResponse build a JSON payload on
 * Dispatchers.Default, wrap it as a javascript: call, and pass it to send2Js on the main thread. A
 * native-to-page request that wants an answer stores its JsResponseAction in callbacks under a
 * freshly generated id, which travels in the payload as callbackId.
 */
package com.soldador.axxolcomm.web.view

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.WebTimeCount
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.bridge.JsResponseAction
import com.soldador.axxolcomm.web.bridge.WebStateListener
import com.soldador.axxolcomm.web.factory.WebViewType
import com.soldador.axxolcomm.web.tools.InitialWebDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 自定义WebView，与 Js 通信并绑定生命周期
 */
interface OLWebView : LifecycleObserver {
    /**
     * Shared per view, filled by send2Web with each callback's action keyed by the callbackId
     * placed in the outgoing payload.
     */
    val callbacks: MutableMap<String, JsResponseAction>
    val webViewType : WebViewType

    companion object {
        const val TAG = "OLWebView"
    }

    fun initialWebDataHelper(): InitialWebDataHelper?

    fun loadingView(): WebLoadingView?

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy(owner: LifecycleOwner) {
        // Unregistering here stops this owner from delivering further events to a view that is
        // being torn down.
        owner.lifecycle.removeObserver(this)
        // A null url skips the WebTimeCount cleanup, but onDestroy still runs.
        url()?.let {
            WebTimeCount.clear(it)
        }
        onDestroy()
    }

    fun mainHandler(): Handler

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onOwnerPause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onOwnerResume() {
        onResume()
    }

    fun resumeTimers()
    fun pauseTimers()
    fun reload()
    fun url(): String?
    fun onPause()
    fun onResume()

    /**
     * The two client setter pairs take either the platform types or the smtt SDK types, and their
     * default bodies ignore the argument.
     */
    fun setCustomWebViewClient(webViewClient: WebViewClient? = null) {}
    fun setCustomWebViewClient(webViewClient: com.tencent.smtt.sdk.WebViewClient? = null) {}
    fun setCustomWebChromeClient(webChromeClient: WebChromeClient? = null) {}
    fun setCustomWebChromeClient(webChromeClient: com.tencent.smtt.sdk.WebChromeClient? = null) {}

    fun setWebStateListener(listener: (WebStateListener) -> Unit)

    fun addJavaScriptInterface(bridge: BaseJavascriptInterface, jsObjName: String = "")

    fun scope(): CoroutineScope

    /**
     * The default body only logs and may show the loading view; a null showLoading counts as
     * false.
     */
    fun loadUrl(url: String?, showLoading: Boolean? = false) {
        LogUtils.iTag(TAG, "调用loadUrl(), url = $url, showLoading = $showLoading")
        ReportLog.log(TAG,"调用loadUrl(), url = $url, showLoading = $showLoading")
        if (showLoading == true) {
            showPageLoading()
        }
    }

    /**
     * 初始加载
     */
    fun loadData(actionName: String?) {
        val webDataHelper = initialWebDataHelper()
        LogUtils.iTag(
                TAG,
                " loadData() called, isServerDataPrepared = ${webDataHelper?.isServerDataPrepared},isWebPagePrepared = ${webDataHelper?.isWebPagePrepared}, " +
                        "data = ${webDataHelper?.getCacheData()?.toJSONString()} "
        )
        // Data goes out only when the helper exists and both the server data and the page report
        // ready. Otherwise the call is dropped, so it must be repeated once the missing side
        // becomes ready.
        if (webDataHelper != null && webDataHelper.isServerDataPrepared && webDataHelper.isWebPagePrepared) {
            send2Web(actionName, webDataHelper.getCacheData())
        }
    }

    /**
     * Does nothing when loadingView returns null.
     */
    fun showPageLoading() {
        loadingView()?.showPageLoading(this)
    }

    fun hidePageLoading() {
        loadingView()?.hidePageLoading(this)
    }

    fun cancelTasks()

    fun onDestroy()
    fun backPressed(): Boolean
    fun callJsBack(callBack: (JsResponseAction.() -> Unit)? = null) {
        // Sends the fixed action name backPressed with empty-string data; any callBack is
        // registered as in send2Web.
        send2Web("backPressed", "", callBack)
    }

    fun send2Web(
            actionName: String?,
            data: Any? = null,
            callBack: (JsResponseAction.() -> Unit)? = null
    ) {
        // Returns before launching anything, so a callBack passed with a null or empty action name
        // is never stored.
        if (actionName.isNullOrEmpty()) {
            return
        }
        scope().launch(Dispatchers.Main) {
            // Stays empty when no callBack is given, and the page then receives callbackId as an
            // empty string.
            var callbackId = ""
            // The callback is applied to a new action and cached on the main dispatcher, before
            // the script is built or sent.
            callBack?.let {
                // 1.生成action
                val action = JsResponseAction()
                // 2.设置回调
                it(action)
                // 3.生成UniqueCallbackId
                callbackId = BaseJavascriptInterface.genUniqueCallbackId()
                // 4.缓存回调
                callbacks[callbackId] = action
            }
            // The JSON is built off the main thread. ensureActive throws if the scope was
            // cancelled meanwhile, so send2Js is skipped.
            val script = withContext(Dispatchers.Default) {
                val jsonObject = prepareData(actionName, callbackId, data)
                ensureActive()
                // For send2Web("x") with no data or callback, the script is javascript:send2Js(
                // followed by a JSON object holding actionName x and an empty callbackId, with no
                // data key, and then ).
                String.format("javascript:send2Js(%s)", jsonObject.toJSONString())
            }
            LogUtils.iTag(
                    "JsBridge",
                    "Na 调用 Js, actionName = $actionName, OLWebView.send2Web(), data = $data, 是否需要回调 : " + (if (callBack == null) "不需要" else "需要") + ", script = $script"
            )
            send2Js(script)
        }
    }

    /**
     * Used by send2Web and sendResponse, whose data is typed Any?, so non-null data is passed
     * through InitialWebDataHelper.convertData.
     */
    private fun prepareData(
            actionName: String?,
            callbackId: String?,
            data: Any? = null
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["actionName"] = actionName
        jsonObject["callbackId"] = callbackId
        data?.let {
            jsonObject["data"] = InitialWebDataHelper.convertData(it)
        }
        return jsonObject
    }

    /**
     * Chosen when the argument is typed String?, so the string is stored unchanged rather than
     * converted.
     */
    private fun prepareData(
            actionName: String?,
            callbackId: String?,
            data: String? = ""
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["actionName"] = actionName
        jsonObject["callbackId"] = callbackId
        data?.let {
            jsonObject["data"] = it
        }
        return jsonObject
    }

    fun sendResponse(
            actionName: String?,
            data: Any? = null,
            callbackId: String?
    ) {
        // Unlike send2Web, there is no check on actionName, so a reply is sent even when it is
        // null or empty.
        scope().launch(Dispatchers.Main) {
            val script = withContext(Dispatchers.Default) {
                val jsonObject = prepareData(actionName, callbackId, data)
                ensureActive()
                String.format("javascript:response2Js(%s)", jsonObject.toJSONString())
            }
            LogUtils.iTag(
                    "JsBridge",
                    "Na 回调 Js, OLWebView.sendResponse(), actionName = $actionName, data = $data, callbackId = $callbackId, script = $script"
            )
            send2Js(script)
        }
    }

    /**
     * Same flow as sendResponse, but the string overload of prepareData puts data in as raw text.
     */
    fun sendStringResponse(
            actionName: String?,
            data: String? = "",
            callbackId: String?
    ) {
        scope().launch(Dispatchers.Main) {
            val script = withContext(Dispatchers.Default) {
                val jsonObject = prepareData(actionName, callbackId, data)
                ensureActive()
                String.format("javascript:response2Js(%s)", jsonObject.toJSONString())
            }
            LogUtils.iTag(
                    "JsBridge",
                    "Na 回调 Js, OLWebView.sendResponse(), actionName = $actionName, data = $data, callbackId = $callbackId, script = $script"
            )
            send2Js(script)
        }
    }

    /**
     * The default only logs, so a script reaches the page only if an implementation overrides
     * this.
     */
    fun send2Js(command: String?) {
        LogUtils.iTag(TAG, "send2Js() called, command = $command")
    }

    // 将webView 放进 viewgroup 中
    fun attach2ViewGroup(layoutAttach: ViewGroup? = null, layoutParams: ViewGroup.LayoutParams? = null) {
        // With no container the call returns at once, leaving the view where it is.
        if (layoutAttach == null) return
        // When the implementation is not a View, every step below is skipped except the log.
        val webView = this as? View
        webView?.run {
            // Detaching from the old parent first is required, because ViewGroup.addView throws
            // for a child that already has a parent.
            parent?.let {
                (it as? ViewGroup)?.removeView(this)
            }
        }

        // Without explicit params the view fills the container in both directions.
        val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView?.layoutParams = params
        webView?.run {
            // 设置焦点，让webView在页面可点击
            requestFocus(View.FOCUS_DOWN)
            // Focusable in touch mode so the page can take taps and keyboard input once attached.
            isFocusableInTouchMode = true
            isFocusable = true
            layoutAttach.addView(this)
        }
        LogUtils.iTag(TAG, "attach2ViewGroup(), layoutAttach = $layoutAttach, layoutParams = $layoutParams")
    }

    /**
     * 绑定生命周期
     */
    fun attachLifecycle(context: Context?) {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }
}
