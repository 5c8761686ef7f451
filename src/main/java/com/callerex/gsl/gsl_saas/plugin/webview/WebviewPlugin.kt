/*
 * Shows an interactive-question web page inside a plugin container and links it to live or
 * playback signals and to other plugins. pluginParentViewIdentifier wraps one reused WebView in a
 * hidden content view, exposes JsBridge to the page as "android", and registers the open and close
 * signal handlers. An open signal shows the view and loads a question URL built from the signal
 * body plus user and device parameters. A close signal hides the view, blanks the page and
 * forwards the signal to the page through nativeCallJs. ANSWER events, whether from JsBridge or a
 * bound GSCloudEnjoyWebGroup, become coin messages to pluginGold.
 */
package com.callerex.gsl.gsl_saas.plugin.webview

import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import com.callerex.gsl.gsl_saas.plugin.BasePlugin
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.PluginMessage
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.room.GslSignalCommonMessageHandler
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder

import kotlin.LazyThreadSafetyMode

import org.json.JSONException
import org.json.JSONObject

class WebviewPlugin : BasePlugin() {

    companion object {

        /**
         * Returns the one shared plugin; JvmName makes Java callers see it as instanceOf().
         */
        @JvmName("instanceOf") fun getInstance(): WebviewPlugin {
            return instance
        }

        /**
         * SYNCHRONIZED lazy creation means threads that race on first access still get a single
         * instance.
         */
        private val instance: WebviewPlugin by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WebviewPlugin() }
    }
    /**
     * nativeCallJs joins these two values into calls of the form "javascript:message(<data>)".
     */
    private val JS_SCHEME: String = "javascript:"
    private val JS_METHOD_SEND = "message"
    /**
     * Created once and reused across setup calls; only release sets it back to null.
     */
    private var mWebview: WebView? = null
    private var mContentView: View? = null
    private var mContext: Context? = null
    private var mPlugincontainer: FrameLayout? = null
    /**
     * addUserParam reads playType from here, so the URL reflects the params of the latest setup
     * call.
     */
    private var mParams: PluginParams? = null
    /**
     * 本地参数：附加到互动题url上的自定义参数
     *
     * 注：如果没有，请传null，注意类型
     */
    var localParams: Map<String, Any?>? = null

    inner class JsBridge {
        @JavascriptInterface
        fun message(json: String?) {
            GslSaasLog.d("接收到web端调用：${json.toString()}")
            // Null or empty payloads are dropped before any parsing.
            if (TextUtils.isEmpty(json)) {
                return
            }
            try {
                // Only RESPONSE and CLOSE types act; any other type is parsed and then ignored.
                val webEvent = GsonUtils.fromJson<WebEvent>(json, WebEvent::class.java)
                when (webEvent.type) {
                    "RESPONSE" -> {//答题回调
                        // The raw JSON string is posted to mExpress before the typed handling
                        // runs.
                        mExpress.post(getPluginName(), "response", "info" to json)
                        handleResponse(webEvent)
                    }
                    "CLOSE" -> {//关闭
                        mExpress.post(getPluginName(), "closeQuestion", "info" to json)
                        handleCloseType(webEvent)
                    }
                }
            } catch (e: Exception) {
                // A malformed payload, or an exception from either handler, hides the panel on the
                // UI thread.
                mWebview?.post(Runnable { mContentView?.visibility = View.GONE })
            }
        }

        private fun handleCloseType(webEvent: WebEvent?) {
            // The panel is hidden first, whatever the action is, even when content is null.
            mWebview?.post(Runnable { mContentView?.visibility = View.GONE })
            when (webEvent?.content?.action) {
                "USER_FINISHED" -> {//用户停止互动题
                }

                "SIGNAL_FINISHED" -> {//互动题信令结束
                }
                "ERROR" -> {
                }
            }
        }

        private fun handleResponse(webEvent: WebEvent) {
            when (webEvent.content?.action) {
                "ANSWER" -> {//回答问题
                    // The non-null assertion holds because a null action cannot match "ANSWER".
                    // For example, coins = 5 sends an addcoins message worth 5.
                    addGold(webEvent.content!!.coins)
                }
                "ERROR" -> {

                }
            }
        }

    }

    /**
     * Only plugincontainers[0] is used. Context and params are saved before the container checks,
     * even when setup returns early.
     */
    override fun pluginParentViewIdentifier(
        context: Context, params: PluginParams,
        vararg plugincontainers: FrameLayout
    ) {
        super.pluginParentViewIdentifier(context, params, *plugincontainers)
        this.mContext = context
        this.mParams = params
        //未传入容器则放弃加载
        if (plugincontainers.isEmpty()) {
            return
        }
        //容器为空直接返回上级处理
        mPlugincontainer = plugincontainers[0]

        if (mPlugincontainer == null) {
            return
        }
        //初始化内部参数
        val weakReference = WeakReference(context)
        val mcontext = weakReference.get()
        // The WebView is built only when none exists, so a repeated setup keeps the old instance
        // and its page.
        if (weakReference.get() != null && mWebview == null && mcontext != null) {
            mWebview = WebView(mcontext)
        }
        // A View can have only one parent, and adding it to rl_container while it is still
        // attached elsewhere throws IllegalStateException.
        val parentView = mWebview?.parent

        if (parentView != null) {
            (parentView as ViewGroup).removeView(mWebview)
        }

        //初始化contentView
        mContentView = View.inflate(context, R.layout.gsl_sass_plugin_webview_content, null)
        val rlContainer = mContentView?.findViewById<RelativeLayout>(R.id.rl_container)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Index 0 puts the WebView below the other children of rl_container.
        rlContainer?.addView(mWebview, 0, layoutParams)
        mWebview?.addJavascriptInterface(JsBridge(), "android")
        //只允许加载图片、音视频等混合内容，不允许脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //设置默认的显示客户端
        mWebview?.webViewClient = object : WebViewClient() {
            // Each navigation is reported and then loaded in this same WebView. Returning true
            // keeps it from opening in another app; a null url loads "".
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                mExpress.post(getPluginName(), "loadUrl", "loadUrl" to url)
                view?.loadUrl(url ?: "")
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                mExpress.post(getPluginName(), "onWebLoadFinish")
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The key has a trailing space, "errorMsg ", and listeners must use that exact
                    // key.
                    mExpress.post(getPluginName(), "warn", "errorMsg " to error?.description)
                } else {
                    mExpress.post(getPluginName(), "warn", "errorMsg " to error?.toString())
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // A certificate error cancels the load, and the page stays unloaded.
                handler?.cancel()
            }
        }

        //开启js及本地存储
        mWebview?.settings?.javaScriptEnabled = true
        mWebview?.settings?.databaseEnabled=true
        mWebview?.settings?.domStorageEnabled=true
        // A background of 0 is fully transparent, so whatever is behind the container shows
        // through.
        mWebview?.setBackgroundColor(0)
        //将内容视图加入插件容器
        mPlugincontainer?.addView(mContentView)
        // The panel stays hidden until an open signal arrives.
        mContentView?.visibility = View.GONE
        mContentView?.findViewById<ImageView>(R.id.plugin_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                mContentView?.visibility = View.GONE
                // Loading "" blanks the page, so the question does not stay behind the hidden
                // panel.
                mWebview?.loadUrl("")
            }
        })

        mContentView?.findViewById<ImageView>(R.id.plugin_refresh)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mWebview?.reload()
            }
        })

        // Handlers are registered again on every setup call.
        initSignal()

        // localParams must be set before setup to be posted here. addUserParam reads it again each
        // time a question opens.
        localParams?.let {
            val obj = JSONObject()
            for (entry in it.entries) {
                obj.put(entry.key, entry.value)
            }
            mExpress.post(getPluginName(), "localParams", "localParams" to obj.toString())
        }

    }

    /**
     * The same two handler objects go to the live signal manager and to the playback timer, so
     * questions open and close in both modes. They are also stored in signalHandlerList by code.
     */
    private fun initSignal() {

        val openIQHandler = object : GslSignalCommonMessageHandler() {
            override fun onMessage(msg: GslSignalMessage<*>) {
                // The signal is handled natively only when isForwardJSDeal returns false.
                if (!isForwardJSDeal(msg)) {
                    openIQ(msg)
                }

            }
        }

        val closeIQHandler = object : GslSignalCommonMessageHandler() {
            override fun onMessage(msg: GslSignalMessage<*>) {
                if (!isForwardJSDeal(msg)) {
                    closeIQ(msg)
                }
            }
        }

        //1010201：下发互动题，1010203：结束互动题
        IGslSignalManager.registerMessageHandler(1010201, openIQHandler)
        IGslSignalManager.registerMessageHandler(1010203, closeIQHandler)

        IGslPlaybackManager.getPlaybackTimer()?.registerSignalMessageHandler(1010201, openIQHandler)
        IGslPlaybackManager.getPlaybackTimer()?.registerSignalMessageHandler(1010203, closeIQHandler)


        signalHandlerList.put(1010201, openIQHandler)
        signalHandlerList.put(1010203, closeIQHandler)
    }

    /**
     * The signal body is parsed as HuDongTiInfo. Its url must not already hold a query string,
     * because "?" is appended to it.
     */
    private fun openIQ(msg: GslSignalMessage<*>) {

        receivedSignalPostPoint(msg.body.toString())

        mContentView?.visibility = View.VISIBLE

        mExpress.post(getPluginName(), "receiveQuestion", "type" to msg.type, "body" to msg.body)

        val bean = GsonUtils.fromJson<HuDongTiInfo>(msg.body.toString(), HuDongTiInfo::class.java)

        // Only these four fields are passed on to the page as signalParams.
        val signalParams = JSONObject().put("questionId", bean.questionId)
                .put("pushLogId", bean.pushLogId)
                .put("interactType", bean.interactType)
                .put("questionSource", bean.questionSource).toString()

        val sb = StringBuilder(bean.url)
        // Example: {"questionId":7} encodes to %7B%22questionId%22%3A7%7D, and putting ':' back
        // gives %7B%22questionId%22:7%7D. The URL becomes <url>?signalParams=…&signalType=1010201.
        var url = (sb.append("?signalParams=" + URLEncoder.encode(signalParams, "utf-8").replace("%3A", ":").replace("%2C", ","))
                .append("&signalType=1010201"))
                .toString()
        url = addUserParam(url)
        // The token value is masked before the URL is logged.
        GslSaasLog.d("互动题url：" + url.replace(Regex("token=[^&]*"), "token=***"))
        mWebview?.loadUrl(url)
        mExpress.post(getPluginName(), "onWebStartLoad", "nativeWebUrl" to url)

        //发布消息给其它插件，关闭投票插件
        val outMsg = PluginMessage()
        // Tells the plugin named pluginVote to close while the question is shown.
        outMsg.targetPluginName = "pluginVote"
        outMsg.type = "close"
        outMsg.value = ""

        PluginManager.getInstance().sendMessage(outMsg)

        // Sends the toolbar-hide broadcast action through the saved context. Nothing is sent if
        // release has cleared it.
        mContext?.sendBroadcast(Intent("com.aixuexi.saas.plugin.toolbar.hide"))

        mExpress.post(getPluginName(), "question.onReceiveShow", "type" to msg.type, "info" to msg.body)
    }

    /**
     * Hides the panel and blanks the page, then passes the close signal to the page script.
     */
    private fun closeIQ(msg: GslSignalMessage<*>) {

        receivedSignalPostPoint(msg.body.toString())

        mContentView?.visibility = View.GONE
        mWebview?.loadUrl("")

        // Example payload: {"type":"SIGNAL_MESSAGE","content":{"type":1010203,"body":…}}, passed
        // to message(...).
        val content = JSONObject().put("type", 1010203)
                .put("body", msg.body)
        val main = JSONObject().put("type","SIGNAL_MESSAGE")
                .put("content", content)

        nativeCallJs(JS_METHOD_SEND, main)

        mExpress.post(getPluginName(), "question.onReceiveClose", "type" to msg.type, "info" to msg.body)
    }

    override fun bindWebContainer(container: GSCloudEnjoyWebGroup) {
        super.bindWebContainer(container)
        // Answers reported through the web container get the same coin handling as JsBridge. Coins
        // are added only when the key exists, and optInt gives 0 for a value that is not a number.
        mWebContainer?.setWebViewPluginBridgeListener(object : GSCloudEnjoyWebGroup.IWebViewPluginBridgeListener {
            override fun responseEvent(jsonObj: JSONObject) {
                when (jsonObj.optString("action")) {
                    "ANSWER" -> {//回答问题
                        if (jsonObj.has("coins")) {
                            addGold(jsonObj.optInt("coins"))
                        }
                    }
                    "ERROR" -> {

                    }
                }

            }

            override fun closeEvent(action: String) {
                when (action) {
                    "USER_FINISHED" -> {//用户停止互动题
                    }

                    "SIGNAL_FINISHED" -> {//互动题信令结束
                    }
                    "ERROR" -> {
                    }
                }
            }
        })
    }

    private fun nativeCallJs(action: String, data: Any) {

        // data is inserted through toString() with no quotes, so a JSONObject arrives as an object
        // literal argument.
        val jsContent = JS_SCHEME + action + "(" + data + ")"
        GslSaasLog.d("jsContent：$jsContent")

        // From KitKat on, evaluateJavascript runs the script and logs its result. Older devices
        // run the same javascript: URL through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview?.evaluateJavascript(jsContent, object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    GslSaasLog.d("evaluateJavascript：$value")
                }
            })
        } else {
            mWebview?.loadUrl(jsContent)
        }
    }

    /**
     * This name is the sender for every mExpress post made by this plugin.
     */
    override fun getPluginName(): String {
        return "pluginIQ"
    }

    /**
     * Detaches, stops and destroys the WebView, then drops the view, context and container
     * references. localParams and mParams are kept.
     */
    override fun release() {

        val parent = mWebview?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebview)
        }
        mWebview?.stopLoading()
        //设置不用支持js
        mWebview?.settings?.javaScriptEnabled = false
        mWebview?.clearHistory()
        mWebview?.clearView()
        mWebview?.removeAllViews()
        mWebview?.destroy()
        if (mWebview != null) {
            mWebview = null
        }

        if (mContentView != null) {
            mContentView = null
        }
        mContext = null
        mPlugincontainer = null
    }

    /**
     * A "close" message from another plugin only hides the panel and does not blank the page.
     */
    override fun onReceiveMessage(msg: PluginMessage) {
        if (msg.type == "close") {
            mContentView?.visibility = View.GONE
        }
    }

    /**
     * The url must already contain a query string, because every parameter here starts with '&'.
     * Only the token and localParams are URL-encoded; the other values are appended as they are.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun addUserParam(url: String):String {

        val info = GslGlobalConfigurator.getInstance().globalInfo
        val sb = StringBuilder(url)

        sb.append("&appId=" + info.appId)
        sb.append("&roomId=" + info.roomId)
        sb.append("&userId=" + info.userId)
        sb.append("&token=" + URLEncoder.encode("${info.token}", "utf-8"))
        sb.append("&saasType=12")
        sb.append("&saasVersion=5.8.7.4")
        sb.append("&osType=" + Build.TYPE)
        sb.append("&osVersion=" + Build.VERSION.SDK_INT)
        sb.append("&deviceModel=" + Build.MODEL)
        // deviceId is the MD5 hex string of the device MAC address.
        sb.append("&deviceId=" + EncryptUtils.encryptMD5ToString(DeviceUtils.getMacAddress()))

        // playType is appended only for 1 or 2. A null mParams or any other value adds nothing.
        when (mParams?.playType) {
            1 -> sb.append("&playType=1")
            2 -> sb.append("&playType=2")
        }

        if (localParams == null) {
            GslSaasLog.d("localParams为空！")
            return sb.toString()
        } else {
            val params = JSONObject()
            for (it in localParams!!.entries) {
                params.put(it.key, it.value)
            }
            GslSaasLog.d("localParams：$params" + ".toString()")
            // Uses the same encoding as signalParams, with ':' and ',' left unescaped.
            val localParamsCoded = URLEncoder.encode(params.toString(), "utf-8").replace("%3A", ":").replace("%2C", ",")
            return sb.append("&localParams=$localParamsCoded").toString()
        }

    }

    /**
     * Example: data = 3 sends a PluginMessage to pluginGold with type addcoins and value 3.
     */
    private fun addGold(data: Int) {
        val msg = PluginMessage()
        msg.value = data
        msg.type = "addcoins"
        msg.targetPluginName = "pluginGold"
        PluginManager.getInstance().sendMessage(msg)
    }
}
