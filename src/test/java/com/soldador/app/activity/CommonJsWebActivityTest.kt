package com.soldador.app.activity

import android.app.Activity
import android.net.Uri
import appserver.AppServer
import com.soldador.weex.WeexTestPage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonJsWebActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = WeexTestPage.signIn()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aCommonJsWebLinkLoadsThePageWhoseBridgeAnswersWithItsParams() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val link = "axx://commonJsWeb?url=" + Uri.encode(WeexTestPage.SCORE_URL) + "&packageTag=axx&data=" +
                Uri.encode("""{"title":"第3讲 成绩","lessonId":"3"}""")
        val page = WeexTestPage.page(WeexTestPage.open(host, link, CommonJsWebActivity::class.java))
        val params = JSONObject(page.awaitAnswer(page.callObjC("gsruntime", "getCurrentParams")))
        assertEquals("3", params.getString("lessonId"))
    }
}
