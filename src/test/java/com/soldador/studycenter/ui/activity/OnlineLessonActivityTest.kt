package com.soldador.studycenter.ui.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.brararel.base.STBaseConstants
import com.lzy.okgo.OkGo
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.studycenter.R
import com.soldador.studycenter.routeIntent
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.texts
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
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class OnlineLessonActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun openCourse(courseId: String): OnlineLessonActivity {
        val intent = routeIntent(OnLineRouterPath.SCenter_courseDetailedPage, mapOf("courseId" to courseId))
        assertEquals(OnlineLessonActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(OnlineLessonActivity::class.java, intent).setup().get()
    }

    private fun row(activity: OnlineLessonActivity, position: Int): android.view.View {
        val list = activity.findViewById<RecyclerView>(R.id.rv_lesson_display)
        waitOnMainLooper { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theCourseRequestCarriesTheStudyCentresHeaders() {
        // the requests as they leave the app
        val sent = CopyOnWriteArrayList<okhttp3.Request>()
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().okHttpClient.newBuilder()
            .addNetworkInterceptor { chain -> sent += chain.request(); chain.proceed(chain.request()) }.build())
        openCourse("801")
        val detail = { sent.firstOrNull { it.url().encodedPath().endsWith("user/course/detail") } }
        waitOnMainLooper { detail() != null }

        // the study centre's SDK config (/scenter/sdkconfig) gives the requests to its APIs the online headers
        assertEquals("axxStudentApp", detail()!!.header("appName"))
        assertEquals(STBaseConstants.Token, detail()!!.header("token"))
    }

    @Test
    fun theCourseListsItsLessonsAndALessonsButtonsOpenTheirRoutes() {
        val activity = openCourse("801")
        val list = activity.findViewById<RecyclerView>(R.id.rv_lesson_display)
        waitOnMainLooper { texts(list).any { it.contains("分数的大小比较") } }

        assertEquals("三年级数学秋季班", activity.findViewById<TextView>(R.id.tv_course_name).text.toString())
        assertEquals(5, list.adapter!!.itemCount)
        assertTrue(texts(activity.findViewById(R.id.ll_teacher_list)).containsAll(listOf("王老师", "主讲老师", "李老师", "学习师")))

        // the fold keys (the preparation card's and a lesson's) each read their own word upright
        listOf<android.view.View>(activity.findViewById(R.id.layoutBeforeClass), row(activity, 1)).forEach { card ->
            listOf(R.id.iv_arrow_up to R.drawable.studycenter_icon_fold, R.id.iv_arrow_down to R.drawable.studycenter_icon_unfold).forEach { (key, word) ->
                val picture = card.findViewById<ImageView>(key)
                assertEquals(word, shadowOf(picture.drawable).createdFromResId)
                assertEquals(0f, picture.rotation)
            }
        }

        // the live lesson's button goes to the live room (the live part's route) with the lesson's extras
        row(activity, 1).findViewById<Button>(R.id.bt_go_class_room).performClick()
        val live = startedFromApp()!!
        assertEquals("801", live.getStringExtra("courseId"))
        assertEquals("9102", live.getStringExtra("lessonId"))
        assertEquals("9202", live.getStringExtra("diyLessonId"))
        assertFalse(live.getBooleanExtra("isBackPlay", true))
        assertEquals(1, live.getIntExtra("liveRoomType", 0))
        assertEquals("3", live.getStringExtra("appTolVersion"))

        // the finished lesson's report opens the weekly report page with the lesson's data
        row(activity, 0).findViewById<TextView>(R.id.tv_read_report).performClick()
        val report = startedFromApp()!!
        assertEquals(OlStudyCenterWebActivity::class.java.name, report.component!!.className)
        assertEquals(2, report.getIntExtra("reportVersionStatus", 0))
        assertTrue(report.getStringExtra("param")!!.contains("\"diyLessonId\":\"9201\""))
    }

    @Test
    fun aCourseTheStudentDoesNotTakeShowsTheErrorPage() {
        val activity = openCourse("999")
        waitOnMainLooper { activity.statusManager.currentPage == 2 }
        assertTrue(texts(activity.window.decorView).contains("加载失败，点击重试"))
    }
}
