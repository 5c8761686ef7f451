/*
 * Exposes methods that page JavaScript calls on the native side and routes them to handlers.
 * send2Na moves to the view's main handler and lets every interceptor inspect the call. It then
 * checks the module URI against JsBridgeConfig before handing the call to the Dispatcher built
 * from the constructor or addDispatcher lambda. response2Na resolves a pending native-to-JS call
 * by its callback id. The view is held weakly, so calls that arrive after it has been collected do
 * nothing.
 */
package com.soldador.axxolcomm.web.bridge

import android.net.Uri
import android.os.SystemClock
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.web.WebConstants
import com.soldador.axxolcomm.web.bridge.interceptor.BaseJsBridgeInterceptor
import com.soldador.axxolcomm.web.bridge.interceptor.SimpleJsBridgeInterceptor
import com.soldador.axxolcomm.web.view.OLWebView
import java.lang.ref.WeakReference

abstract class BaseJavascriptInterface(
    webView: OLWebView?,
    private var dispatcher: (Dispatcher.() -> Unit)? = null
) {

    private val TAG = "BaseJavascriptInterface,, "

    private val webViewWeakReference = WeakReference(webView)

    /**
     * The list starts with a SimpleJsBridgeInterceptor; others are appended in registration order.
     */
    private var mInterceptors: MutableList<BaseJsBridgeInterceptor> =
        mutableListOf<BaseJsBridgeInterceptor>(SimpleJsBridgeInterceptor())
    private var mDisPatcher: Dispatcher? = null

    /**
     * Runs the DSL lambda against a new Dispatcher so that its setter functions fill in the
     * handlers.
     */
    init {
        dispatcher?.let {
            Dispatcher().apply {
                it(this)
            }.also {
                mDisPatcher = it
            }
        }
    }

    /**
     * Ignores null and any interceptor already present by equals.
     */
    fun addBridgeInterceptor(interceptor: BaseJsBridgeInterceptor?) {
        interceptor?.let {
            if (!mInterceptors.contains(it)) {
                mInterceptors.add(it)
            }
        }
    }

    /**
     * Replaces the dispatcher with a newly built one; passing null leaves the previous mDisPatcher
     * in place.
     */
    fun addDispatcher(dispatcher: (Dispatcher.() -> Unit)?) {
        this.dispatcher = dispatcher
        dispatcher?.let {
            Dispatcher().apply {
                it(this)
            }.also {
                mDisPatcher = it
            }
        }
    }

    @JavascriptInterface
    fun send2Na(
        module: String? = "",
        actionName: String = "",
        callbackId: String = "",
        data: String = ""
    ) {
        LogUtils.iTag(
            TAG,
            "send2Na() 被调用, componentName = $module, actionName = $actionName, callbackId = $callbackId, data = $data"
        )
        webViewWeakReference.get()?.apply {
            mainHandler()?.post {
                // count calls intercept on every interceptor without stopping early, so all of
                // them run even after one claims the call; any total above zero ends dispatch.
                mInterceptors.count {
                    it.intercept(
                        this@apply,
                        mDisPatcher,
                        actionName,
                        data,
                        callbackId
                    )
                }.apply {
                    if (this > 0) {
                        LogUtils.iTag(
                            WebConstants.bridgeTag,
                            "Js 调用 Na send2Na(), 被拦截,不再往下分发, actionName = $actionName"
                        )
                        return@post
                    }
                }
                if (module.isNullOrEmpty()) return@post
                val uri = Uri.parse(module) ?: return@post
                if (uri != null && JsBridgeConfig.getGroupNames().contains(uri.scheme ?: "")
                        .not()
                ) {
                    LogUtils.eTag(TAG, "groupName is not be register")
                    return@post
                }

                if (uri != null && JsBridgeConfig.getModuleNames().contains(uri.host ?: "")
                        .not()
                ) {
                    LogUtils.eTag(TAG, "module is not be register")
                    return@post
                }

                LogUtils.iTag(
                    WebConstants.bridgeTag,
                    "Js 调用 Na, send2Na(), 向下分发, actionName = $actionName"
                )
                // Arguments are passed in the order view, actionName, data, callbackId.
                mDisPatcher?.dispatch?.let { it(this, actionName, data, callbackId) }
            }
        }
    }

    @JavascriptInterface
    fun response2Na(data: String = "", callbackId: String? = "") {
        LogUtils.iTag(TAG, "response2Na() 被调用, callbackId = $callbackId, data = $data")
        if (callbackId.isNullOrEmpty()) return

        webViewWeakReference.get()?.apply {
            mainHandler()?.post {
                // Removing the entry makes each callback fire at most once; a repeated or unknown
                // id finds nothing and is only logged.
                val action = callbacks.remove(callbackId)
                LogUtils.iTag(
                    TAG,
                    "Js 回调 Na response2Na(), 被调用 = $callbackId, data = $data, callback 是否存在: ${if (action == null) "不存在" else "存在"}"
                )
                action?.getCall()?.invoke(data)
            }
        }
    }

    @JavascriptInterface
    fun statisticEvent(extra: String) {
        NGLog.d("h5voice", "H5-statisticEvent埋点,extra=$extra")
        ReportLog.log("OnlineH5", extra)
    }

    companion object {
        private var mUniqueId: Long = 0

        /**
         * Combines the counter with the current thread's running time in milliseconds, e.g. the
         * first call gives call_js_callback_id_1_ followed by that time.
         */
        fun genUniqueCallbackId(): String {
            mUniqueId += 1
            return "call_js_callback_id_${mUniqueId}_${SystemClock.currentThreadTimeMillis()}"
        }

        /**
         * The %s slot takes the argument for the page's send2Js or response2Js function.
         */
        const val jsScript = "javascript:send2Js(%s)"
        const val jsScriptResponse = "javascript:response2Js(%s)"
    }
}
