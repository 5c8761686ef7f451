package com.renvitix.aicompanion.ui

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.alibaba.android.arouter.launcher.ARouter
import com.brararel.base.STBaseConstants
import com.renvitix.aicompanion.R
import com.soldador.hybridcontainer.activity.AxxVerticalWebActivity
import com.soldador.hybridcontainer.HybridUtil
import com.soldador.hybridcontainer.view.HybridWebView
import com.soldador.routerservice.AxxRouterManager
import com.soldador.weex.BridgePage
import com.solvadex.update.downloadH5Packages
import com.solvadex.InitBaseLib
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AxxAiLessonListActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        // ARouter starts once per process and keeps that process's Application: start it on this test's one,
        // which gets the pages a row's buttons open without a context of their own
        for (router in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            router.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        AxxRouterManager.getInstance().initRouterManager(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The list as the study tab's AI course card opens it: by its route, with the course. */
    private fun openList(): AxxAiLessonListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxRouterManager.getInstance().build("/aicompanion/AxxAiLessonListActivity")
            .withString("courseId", "8101").navigation(host)
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(AxxAiLessonListActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (list.adapter?.itemCount ?: 0) == 4 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return page
    }

    private fun row(page: Activity, position: Int) =
        page.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun theCourseListsItsLessonsAndAFinishedOneOpensItsReport() {
        val page = openList()
        assertEquals("AI伴学·新概念英语", page.findViewById<TextView>(R.id.lightlessonTitle).text.toString())
        assertEquals("共4讲", page.findViewById<TextView>(R.id.lightlessonCount).text.toString())
        assertEquals("第2讲", row(page, 1).findViewById<TextView>(R.id.lightlessonTvIndex).text.toString())

        // only the finished lesson has its report, which opens in the hybrid container
        assertEquals(android.view.View.GONE, row(page, 1).findViewById<TextView>(R.id.ivReport).visibility)
        // the row's buttons drop taps within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        row(page, 0).findViewById<TextView>(R.id.ivReport).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val report = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AxxVerticalWebActivity::class.java.name, report.component!!.className)
        assertEquals("studyLessonReport.html", report.getStringExtra("pageName"))
        assertEquals("8201", org.json.JSONObject(report.getStringExtra("data")!!).getString("lessonId"))
    }

    @Test
    fun aLockedLessonAsksNothingAndAClosedOneIsStillBeingMade() {
        val page = openList()
        row(page, 3).performClick()
        assertEquals("前面讲次学完，才能学习本讲", ShadowToast.getTextOfLatestToast())
        assertFalse(server.hits.contains("ai/accompany/course/openflag"))

        row(page, 2).performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "讲次内容更新中，敬请期待" }
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aLessonsAnalysisOpensItsPageWhichGetsTheAnalysisAndCloses() {
        downloadH5Packages(server)
        HybridUtil.init()
        val page = openList()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        row(page, 0).findViewById<TextView>(R.id.ivAnalysis).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("pushQuestion.html", intent.getStringExtra("pageName"))
        val analysis = Robolectric.buildActivity(AxxVerticalWebActivity::class.java, intent).setup().get()
        val web = analysis.findViewById<android.view.ViewGroup>(com.soldador.hybridcontainer.R.id.llContainer).getChildAt(0) as HybridWebView
        assertTrue(java.io.File(shadowOf(web).lastLoadedUrl.removePrefix("file://")).isFile)

        val bridge = BridgePage(web)
        assertEquals(7301, org.json.JSONObject(bridge.awaitAnswer(bridge.callObjC("hbdPage", "getCurrentParams"))).getInt("analysisId"))
        bridge.callObjC("hbdPage", "closePage", "pushQuestion.html")
        assertTrue(analysis.isFinishing)
    }
}
