package com.soldador.newgrouplive.ui.hwork

import appserver.AppServer
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.interaction.homework.HomeworkFragment
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.stopServer
import com.solvadex.routers.AxxRouter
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
class HWorkPreviewActivityTest {
    private lateinit var server: AppServer

    @Before
    fun start() {
        server = signedInServer()
    }

    @After
    fun stop() = stopServer(server)

    @Test
    fun theRouteOpensTheHomeworkPageInThePreloadWebView() {
        // as the large-class homework's scan page opens it
        AxxRouter.build("/grouplive/HWorkPreviewActivity")
            .withString("diyLessonId", "9202")
            .withString("paperId", "paper-1")
            .navigation()
        val intent = startedFromApp()!!
        assertEquals(HWorkPreviewActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(HWorkPreviewActivity::class.java, intent).setup().get()

        val fragment = page.supportFragmentManager.findFragmentByTag("HomeworkFragment") as HomeworkFragment
        assertTrue(fragment.isAdded)
        val web = HomeworkFragment::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(fragment) as OLWebView
        val view = web as? android.webkit.WebView ?: (web as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
        assertTrue(shadowOf(view).lastLoadedUrl.endsWith("zxStatic.html?page=zxLiveHomework"))
        // the page sits in the activity's container
        assertTrue(page.findViewById<android.view.ViewGroup>(R.id.pre_web).childCount > 0)
    }
}
