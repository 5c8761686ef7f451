package com.soldador.newgrouplive.ui.activity

import android.app.Activity
import android.os.Looper
import appserver.AppServer
import com.alibaba.fastjson.JSON
import com.brararel.base.STBaseConstants
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.model.CommonModel
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.service.entity.NewGroupHttpResponse
import com.soldador.newgrouplive.ui.extension.PushCourseContainer
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoursePushActivity2Test {
    private lateinit var server: AppServer

    @Before
    fun start() {
        server = signedInServer()
        RoomModel.getInstance().courseId = "801"
        RoomModel.getInstance().diyLessonId = "9202"
    }

    @After
    fun stop() = stopServer(server)

    /** The script the page was last sent (X5 runs on the system WebView here). */
    private fun lastScript(page: CoursePushActivity2): String? {
        val web = page.webView
        val view = web as? android.webkit.WebView ?: (web as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
        return shadowOf(view).lastEvaluatedJavascript
    }

    @Test
    fun theCourseCardOpensThePushPageWhoseBridgeHandsTheUserPaysUnpaidAndCloses() {
        // the room's course card comes from recommend/list; tapping it opens the push page
        var card: CourseCardInfo? = null
        CommonModel().courseCardInfo(object : OnServerCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onOK(data: Any?) {
                card = (data as NewGroupHttpResponse<CourseCardInfo>).data
            }

            override fun onError(code: Int, resultMessage: String?) = throw AssertionError(resultMessage)
        })
        waitOnMainLooper { card != null }
        val room = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = PushCourseContainer(room)
        container.pushData(card!!)
        container.findViewById<android.view.View>(R.id.cardview_albm).performClick()
        val intent = shadowOf(room).nextStartedActivity
        assertEquals(CoursePushActivity2::class.java.name, intent.component!!.className)
        assertEquals(server.address() + "/h5-app-live/index.html?code=801", intent.getStringExtra("loadUrl"))

        val page = Robolectric.buildActivity(CoursePushActivity2::class.java, intent).setup().get()
        val bridge = page.javaScriptInterface!!

        // getCourseRecUserInfo: the student's token and ids go back to the page's callback
        bridge.getCourseRecUserInfo("{\"methodName\":\"onUserInfo\"}")
        waitOnMainLooper { lastScript(page)?.startsWith("javascript:onUserInfo(") == true }
        val info = JSON.parseObject(lastScript(page)!!.removePrefix("javascript:onUserInfo(").removeSuffix(")"))
        assertEquals(STBaseConstants.Token, info.getString("token"))
        assertEquals("20001", info.getString("axgStudentId"))

        // axxLiveRequest with Alipay: the billing stand-in answers unpaid (cancelled), told to the page as -2
        bridge.axxLiveRequest("{\"type\":2,\"extra\":\"{\\\"body\\\":\\\"order-801\\\"}\",\"methodName\":\"payBack\"}")
        assertTrue(bridge.payIng)
        waitOnMainLooper { lastScript(page)?.startsWith("javascript:payBack(") == true }
        assertEquals(-2, JSON.parseObject(lastScript(page)!!.removePrefix("javascript:payBack(").removeSuffix(")")).getIntValue("code"))
        assertFalse(bridge.payIng)

        // gsPop closes the page
        bridge.gsPop()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }
}
