package com.soldador.indentshopping.ui.order.activity

import android.content.Intent
import appserver.AppServer
import com.alibaba.fastjson.JSON
import com.brararel.base.STBaseConstants
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.indentshopping.startShopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseDetailActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = startShopServer()
        STBaseConstants.businessUserId = "1001"
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun lastScript(web: OLWebView?): String? {
        val view = web as? android.webkit.WebView ?: (web as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
        return shadowOf(view).lastEvaluatedJavascript
    }

    @Test
    fun thePageGetsTheUsersInfoFromTheBridgeAndGsPopClosesIt() {
        // The pay page's course button opens it with the course's page, id and the order.
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity::class.java)
                .putExtra("url", server.address() + "/course/C103").putExtra("courseId", "C103").putExtra("orderNo", "P24101010003")
        val page = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()

        page.javaScriptInterface!!.getCourseRecUserInfo("{\"methodName\":\"onUserInfo\"}")
        waitOnMainLooper { lastScript(page.webView)?.startsWith("javascript:onUserInfo(") == true }
        val info = JSON.parseObject(lastScript(page.webView)!!.removePrefix("javascript:onUserInfo(").removeSuffix(")"))
        assertEquals(STBaseConstants.Token, info.getString("token"))
        assertEquals("1001", info.getString("userId"))
        assertEquals("C103", info.getString("courseId"))
        assertEquals("P24101010003", info.getString("orderNo"))

        page.javaScriptInterface!!.gsPop()
        waitOnMainLooper { page.isFinishing }
        assertTrue(page.isFinishing)
    }
}
