package com.soldador.weex

import android.os.Looper
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.solvadex.waitOnMainLooper
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Shadows.shadowOf

/**
 * The page's side of a BridgeWebView, which Robolectric does not run: the page has loaded, it calls a
 * native handler through the bridge's JavaScript interface, and the answer is read from the script the
 * bridge hands back to the page.
 */
class BridgePage(private val web: BridgeWebView) {
    private var lastId = 0

    init {
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, web.url, null)
        client.onPageFinished(web, web.url)
    }

    /** Calls the native handler (callObjC) with a {moduleName, methodName, params} message; returns the call's id. */
    fun callObjC(module: String, method: String, params: Any? = null): String {
        val data = JSONObject().put("moduleName", module).put("methodName", method)
        if (params != null) data.put("params", params.toString())
        return callObjC(data.toString())
    }

    /** Calls the native handler (callObjC) with the data as the page sends it; returns the call's id. */
    fun callObjC(data: String): String {
        val id = "cb_${++lastId}"
        val message = JSONObject().put("handlerName", "callObjC").put("data", data).put("callbackId", id)
        val native = shadowOf(web).getJavascriptInterface("__jsBridgeNative")
        native.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(native, message.toString())
        shadowOf(Looper.getMainLooper()).idle()
        return id
    }

    /** The answer the page got for the call, or null if none has come. */
    fun answer(id: String): String? {
        val script = shadowOf(web).lastEvaluatedJavascript ?: return null
        val prefix = "WebViewJavascriptBridge._handleMessageFromNative("
        if (!script.startsWith(prefix)) return null
        val message = JSONObject(JSONTokener(script.removePrefix(prefix).removeSuffix(");")).nextValue() as String)
        return if (message.optString("responseId") == id) message.optString("responseData") else null
    }

    fun awaitAnswer(id: String): String {
        try {
            waitOnMainLooper { answer(id) != null }
        } catch (e: IllegalStateException) {
            throw AssertionError("no answer to $id; last script: " + shadowOf(web).lastEvaluatedJavascript)
        }
        return answer(id)!!
    }
}
