package com.soldador.hybridcontainer.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import appserver.AppServer
import com.soldador.hybridcontainer.HybridUtil
import com.soldador.hybridcontainer.R
import com.soldador.hybridcontainer.view.HybridWebView
import com.soldador.routerservice.hybrid.AxxHybridRouterPath
import com.soldador.weex.BridgePage
import com.soldador.weex.WeexTestPage
import com.solvadex.base.event.EventBean
import com.solvadex.routers.AxxRouter
import com.solvadex.utils.FileUtil
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.solvadex.routesFromThisApp

@RunWith(RobolectricTestRunner::class)
class AXXWebActivityTest {
    private lateinit var server: AppServer
    private lateinit var activity: AXXWebActivity
    private lateinit var page: BridgePage

    /** The seed student signed in (WeexTestPage.signIn runs the start's package download), the container's modules registered as the AI companion's SDK start does (HybridUtil.init), and the companion's lesson report of package "tol" opened by its route. */
    @Before
    fun setUp() {
        server = WeexTestPage.signIn()
        routesFromThisApp()
        HybridUtil.init()

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxRouter.build(AxxHybridRouterPath.AXXWebActivity)
                .withString("pageName", "studyLessonReport.html")
                .withString("packageTag", "tol")
                .withString("data", Uri.encode("""{"studentId":"20001","from":"study"}"""))
                .navigation(host)
        activity = Robolectric.buildActivity(AXXWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        page = BridgePage(web())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun web() = activity.findViewById<ViewGroup>(R.id.llContainer).getChildAt(0) as HybridWebView

    @Test
    fun theRouteLoadsTheLocalPageWhichGetsItsParams() {
        val path = FileUtil.getHtmlPath("tol", "studyLessonReport.html")
        assertTrue(File(path).isFile)
        assertEquals("file://" + path, shadowOf(web()).lastLoadedUrl)

        val params = JSONObject(page.awaitAnswer(page.callObjC("hbdPage", "getCurrentParams")))
        assertEquals("20001", params.getString("studentId"))
    }

    @Test
    fun theLocalPageGetsNoAccessToOtherOriginsThroughItsFileUrl() {
        assertFalse(web().settings.allowUniversalAccessFromFileURLs)
    }

    /** ARouter starts a screen after its interceptors, off the calling thread. */
    private fun started(): Intent {
        var intent: Intent? = null
        waitOnMainLooper {
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    @Test
    fun pushPageOpensANativeRouteForType1AndAnotherContainerPageForType2() {
        page.callObjC("hbdPage", "pushPage", JSONObject().put("url", AxxHybridRouterPath.AxxVerticalWebActivity).put("type", "1")
                .put("params", JSONObject().put("pageName", "report.html").put("packageTag", "aicompanion")))
        val native = started()
        assertEquals(AxxVerticalWebActivity::class.java.name, native.component!!.className)
        assertEquals("report.html", native.getStringExtra("pageName"))

        page.callObjC("hbdPage", "pushPage", JSONObject().put("url", "lesson.html").put("type", "2")
                .put("packageTag", "aicompanion").put("params", JSONObject().put("lessonId", "3")))
        val container = started()
        assertEquals(AXXWebActivity::class.java.name, container.component!!.className)
        assertEquals("lesson.html", container.getStringExtra("pageName"))
        assertEquals("aicompanion", container.getStringExtra("packageTag"))
        assertEquals("3", JSONObject(Uri.decode(container.getStringExtra("data"))).getString("lessonId"))
    }

    @Test
    fun aValuePutIntoLocalStorageIsGotBack() {
        val entry = JSONObject().put("localStorageName", "companion").put("localStorageKey", "lastLesson")
        page.callObjC("hbdLocalStorage", "putDataIntoLocalStorage", JSONObject(entry.toString()).put("localStorageValue", "3"))

        assertEquals("3", page.awaitAnswer(page.callObjC("hbdLocalStorage", "getDataFromLocalStorage", entry)))
    }

    @Test
    fun fetchDataAnswersWithTheServersReply() {
        val fetch = page.callObjC("hbdNetwork", "fetchData", JSONObject().put("url", "student/info/studentInfo")
                .put("functionName", "post").put("contentType", "json").put("param", JSONObject().put("studentId", "20001")))

        val answer = JSONObject(page.awaitAnswer(fetch))
        assertEquals(200, answer.getInt("status"))
        assertEquals("林小雨", JSONObject(answer.getString("data")).getJSONObject("body").getString("name"))
    }

    class Events {
        val received = ArrayList<EventBean>()

        @Subscribe
        fun on(event: EventBean) {
            received.add(event)
        }
    }

    @Test
    fun sendMessagePostsTheEventMarkedAsFromTheH5Page() {
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            page.callObjC("hbdEventBus", "sendMessage", JSONObject().put("what", 50000).put("params", JSONObject().put("lessonId", "3")))
        } finally {
            EventBus.getDefault().unregister(events)
        }

        assertEquals(1, events.received.size)
        assertEquals(50000, events.received[0].what)
        val data = events.received[0].obj as com.alibaba.fastjson.JSONObject
        assertEquals("h5", data.getString("from"))
        assertEquals("3", data.getString("lessonId"))
    }
}
