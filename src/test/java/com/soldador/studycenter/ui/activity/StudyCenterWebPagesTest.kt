package com.soldador.studycenter.ui.activity

import android.widget.Button
import appserver.AppServer
import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.axxolcomm.web.view.OLWebView
import com.soldador.studycenter.R
import com.soldador.studycenter.routeIntent
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.stopServer
import com.soldador.weex.hy.GSWebView
import com.solvadex.update.downloadH5Packages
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

/** The course-code, evaluation, find-out-test and lesson report pages: what each hands its H5 page. */
@RunWith(RobolectricTestRunner::class)
class StudyCenterWebPagesTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    /**
     * The page asks its bridge ("JSBridge") for its data (getData) and gets the answer back through
     * response2Js. The page's web view is the activity's mWebView (X5 runs on the system WebView here).
     */
    private fun pageData(activity: android.app.Activity): com.alibaba.fastjson.JSONObject {
        val web = activity.javaClass.getDeclaredField("mWebView").apply { isAccessible = true }.get(activity) as OLWebView
        val view = web as? android.webkit.WebView ?: (web as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
        val bridge = shadowOf(view).getJavascriptInterface("JSBridge") as BaseJavascriptInterface
        bridge.send2Na("", "getData", "cb1", "")
        waitOnMainLooper { shadowOf(view).lastEvaluatedJavascript?.contains("cb1") == true }
        val script = shadowOf(view).lastEvaluatedJavascript!!
        return JSON.parseObject(script.removePrefix("javascript:response2Js(").removeSuffix(")")).getJSONObject("data")
    }

    @Test
    fun theCourseCodePageGetsTheStudentAndLoadsItsLocalPage() {
        val intent = routeIntent(OnLineRouterPath.SCenter_courseCodeVerifypage,
            mapOf("url" to "https://app.example/appH5/courseCodeVerify.html", "gsId" to "gs-1001"))
        val activity = Robolectric.buildActivity(CourseCodeVerifyActivity::class.java, intent).setup().get()

        val param = JSON.parseObject(activity.pageParam)
        assertEquals("20001", param.getJSONObject("pageData").getString("axgStudentId"))
        assertEquals("gs-1001", param.getJSONObject("pageData").getString("userId"))
        assertEquals("林小雨", param.getJSONObject("userInfo").getString("truthName"))
        val web = activity.findViewById<GSWebView>(R.id.webView)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/courseCodeVerify.html"))
    }

    @Test
    fun theEvaluationPageOpenedFromTheCourseCardGetsItsTest() {
        val course = Robolectric.buildActivity(OnlineLessonActivity::class.java,
            routeIntent(OnLineRouterPath.SCenter_courseDetailedPage, mapOf("courseId" to "801"))).setup().get()
        val test = course.findViewById<Button>(R.id.btn_test)
        waitOnMainLooper { test.isShown }
        assertEquals("去测试", test.text.toString())
        test.performClick()
        val intent = shadowOf(course).nextStartedActivity
        assertEquals(EvaluationWebActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(EvaluationWebActivity::class.java, intent).setup().get()
        val data = pageData(page)
        assertEquals("601", data.getString("evaluationId"))
        assertEquals("20001", data.getString("axgStudentId"))

        // back is handed to the page, whose close (gsPop to its module) leaves the test
        val web = page.javaClass.getDeclaredField("mWebView").apply { isAccessible = true }.get(page) as OLWebView
        val view = web as? android.webkit.WebView ?: (web as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
        page.onBackPressed()
        waitOnMainLooper { shadowOf(view).lastEvaluatedJavascript?.contains("keyBackPressed") == true }
        (shadowOf(view).getJavascriptInterface("JSBridge") as BaseJavascriptInterface)
            .send2Na("axxTol://newGroupLive", "gsPop", "", "{\"isPractice\":false}")
        waitOnMainLooper { page.isFinishing }
    }

    @Test
    fun theFindOutTestPageGetsItsEvaluation() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        FindOutTestActivity.start(host, "602")
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(FindOutTestActivity::class.java, intent).setup().get()
        val data = pageData(page)
        assertEquals("602", data.getString("evaluationId"))
        assertEquals("20001", data.getString("axgStudentId"))
    }

    @Test
    fun aVersionOneReportOpensTheStudyReportPageWhichGetsItsLessonAndGoesToItsPlayback() {
        downloadH5Packages(server)
        val course = Robolectric.buildActivity(OnlineLessonActivity::class.java,
            routeIntent(OnLineRouterPath.SCenter_courseDetailedPage, mapOf("courseId" to "802"))).setup().get()
        val list = course.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_lesson_display)
        waitOnMainLooper { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_read_report).performClick()
        val intent = startedFromApp()!!
        assertEquals("studyReport.html", intent.getStringExtra("htmlName"))
        val activity = Robolectric.buildActivity(OlStudyCenterWebActivity::class.java, intent).setup().get()
        val web = activity.findViewById<com.soldador.weex.hy.GSWebView>(R.id.webView)
        assertTrue(java.io.File(shadowOf(web).lastLoadedUrl.removePrefix("file://")).isFile)

        // the page's getData (its module "studentCenter") answers the student and the lesson
        val hybrid = shadowOf(web).getJavascriptInterface("GSHybrid")
        hybrid.javaClass.getMethod("dealWithHyEvent", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(hybrid, "studentCenter", """{"functionName":"getData"}""", "onData")
        waitOnMainLooper { shadowOf(web).lastEvaluatedJavascript?.startsWith("onData(") == true }
        val data = org.json.JSONObject(org.json.JSONTokener(shadowOf(web).lastEvaluatedJavascript.removePrefix("onData(").removeSuffix(")")).nextValue() as String)
        assertEquals("林小雨", data.getJSONObject("userInfo").getString("truthName"))
        assertEquals("9301", data.getJSONObject("pageData").getString("diyLessonId"))

        // 看回放: the lesson's room
        (shadowOf(web).getJavascriptInterface("JSBridge") as com.soldador.studycenter.utils.js.OlStudyCenterJavascriptInterface).playBack("{}")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("9301", startedFromApp()!!.getStringExtra("diyLessonId"))
    }
}
