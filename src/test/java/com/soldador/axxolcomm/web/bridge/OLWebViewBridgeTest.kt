package com.soldador.axxolcomm.web.bridge

import android.app.Activity
import appserver.AppServer
import com.alibaba.fastjson.JSON
import com.google.gson.JsonObject
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.axxolcomm.web.view.OLWebView
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OLWebViewBridgeTest {
    private lateinit var server: AppServer
    private lateinit var web: OLWebView

    @Before
    fun openPage() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        web = PreloadWebView.getInstance().getWebView(activity)
    }

    @After
    fun stopServer() {
        InitBaseLib.getInstance().configManager.updateMockServerIp("")
        server.stop()
    }

    /** The script the native side last ran in the page (X5 runs on the system WebView here). */
    private fun lastScript(): String? {
        val view = web as? android.webkit.WebView ?: (web as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
        return shadowOf(view).lastEvaluatedJavascript
    }

    private fun response(script: String?) = JSON.parseObject(script!!.removePrefix("javascript:response2Js(").removeSuffix(")"))

    @Test
    fun send2NaIsAnsweredByTheInterceptorAndDispatchedOnlyForARegisteredModule() {
        JsBridgeConfig.configGroupName("axxTol")
        JsBridgeConfig.configModuleName("lessonPage")
        val dispatched = mutableListOf<String>()
        val bridge = SimpleJavascriptInterface(web) {
            it.getData { mapOf("lessonId" to "L1") }
            it.dispatch { _, actionName, data, _ -> dispatched += "$actionName:$data" }
        }

        // the built-in getData action is answered through response2Js with the callback's id
        bridge.send2Na("axxTol://lessonPage", "getData", "cb1", "")
        waitOnMainLooper { lastScript()?.contains("cb1") == true }
        val answer = response(lastScript())
        assertEquals("getData", answer.getString("actionName"))
        assertEquals("L1", answer.getJSONObject("data").getString("lessonId"))

        // a registered module gets the call; an unregistered module or group is dropped
        bridge.send2Na("axxTol://lessonPage", "submit", "", "{\"answer\":\"B\"}")
        bridge.send2Na("axxTol://otherPage", "submit", "", "{\"answer\":\"C\"}")
        bridge.send2Na("other://lessonPage", "submit", "", "{\"answer\":\"D\"}")
        waitOnMainLooper { dispatched.isNotEmpty() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("submit:{\"answer\":\"B\"}"), dispatched)
    }

    @Test
    fun gsFetchGoesToTheServerAndItsReplyComesBackToThePage() {
        synchronized(server.store()) {
            server.store().data().getAsJsonArray("configurations").add(JsonObject().apply {
                addProperty("configGroup", 7)
                addProperty("configKey", "pageTheme")
                addProperty("configValue", "dark")
                addProperty("whiteList", "")
            })
        }
        val bridge = SimpleJavascriptInterface(web)
        val request = """{"method":"1","url":"fatestone/configuration/getConfig","requestParam":{"configGroup":7}}"""

        bridge.send2Na("", "gsFetch", "cb9", request)
        waitOnMainLooper { lastScript()?.contains("cb9") == true }

        assertTrue(server.hits.contains("fatestone/configuration/getConfig"))
        val reply = response(lastScript()).getJSONObject("data")
        assertEquals(200, reply.getIntValue("httpCode"))
        assertEquals("dark", reply.getJSONArray("body").getJSONObject(0).getString("configValue"))

        // a request without a url is answered at once with the error code
        bridge.send2Na("", "gsFetch", "cb10", """{"method":"1","url":""}""")
        waitOnMainLooper { lastScript()?.contains("cb10") == true }
        assertEquals(-101, response(lastScript()).getJSONObject("data").getIntValue("httpCode"))
    }
}
