package com.soldador.largeclasshomework

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.solvadex.routers.AxxRouter
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The system WebView an X5 page runs on here. */
private fun systemView(web: com.tencent.smtt.sdk.WebView) = web.view as android.webkit.WebView

/** Calls the page's "JSBridge" as the page's script does. */
fun callBridge(web: com.tencent.smtt.sdk.WebView, method: String, vararg args: String) {
    val bridge = shadowOf(systemView(web)).getJavascriptInterface("JSBridge")
    val types = Array<Class<*>>(args.size) { String::class.java }
    bridge.javaClass.getMethod(method, *types).apply { isAccessible = true }.invoke(bridge, *args)
}

fun lastScript(web: com.tencent.smtt.sdk.WebView): String? = shadowOf(systemView(web)).lastEvaluatedJavascript

fun lastUrl(web: com.tencent.smtt.sdk.WebView): String? = shadowOf(systemView(web)).lastLoadedUrl

/** A prompt of the page's framework ("axx://studycenter", {functionName, param}); gives what the app confirmed (for gsFetch, once it has). */
fun promptPage(web: com.tencent.smtt.sdk.WebView, function: String, param: String = ""): String? {
    var answer: String? = null
    val result = object : JsPromptResult {
        override fun confirm(value: String?) { answer = value }
        override fun confirm() {}
        override fun cancel() {}
    }
    val message = com.alibaba.fastjson.JSONObject().apply { put("functionName", function); put("param", param) }
    web.webChromeClient.onJsPrompt(web, web.url, "axx://studycenter", message.toJSONString(), result)
    // a fetch is answered when the server's reply has come
    if (function == "gsFetch") runUntil { answer != null }
    return answer
}

/** Opens a route as the study centre does and gives the intent it started. */
fun openRoute(path: String, vararg extras: Pair<String, String>, screen: Class<out Activity>): Intent {
    val app = RuntimeEnvironment.getApplication()
    val postcard = AxxRouter.build(path)
    extras.forEach { postcard.withString(it.first, it.second) }
    postcard.navigation(app)
    val opened = shadowOf(app).nextStartedActivity
    assertEquals(screen.name, opened.component?.className)
    return opened
}

/** Lets the main looper's clock run on in steps until [done] holds (timers and delays come due). */
fun runUntil(stepMillis: Long = 100, timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        Thread.sleep(10)
    }
}

/** The X5 page inside a screen's views. */
fun webIn(view: android.view.View): com.tencent.smtt.sdk.WebView? = when (view) {
    is com.tencent.smtt.sdk.WebView -> view
    is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { webIn(view.getChildAt(it)) }.firstOrNull()
    else -> null
}
