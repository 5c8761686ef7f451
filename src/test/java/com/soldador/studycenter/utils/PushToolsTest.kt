package com.soldador.studycenter.utils

import android.os.Looper
import appserver.AppServer
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.ui.activity.OlStudyCenterWebActivity
import com.soldador.studycenter.ui.activity.OnlineLessonActivity
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.studycenter.WxPushJumpService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushToolsTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun lessonJson(liveStatus: Int) =
        """{"courseId":"801","courseTypeFlag":1,"courseSubjects":[{"id":2,"name":"数学"}],"courseGrades":[{"id":"3","name":"三年级"}],
           "currentLesson":{"lessonId":"9102","courseId":"801","diyLessonId":"9202","lessonLiveStatus":$liveStatus,"liveRoomType":1,
           "lessonHomeworkStatus":2,"reportVersionStatus":2,"shareButtonStatus":true,
           "lessonHomework":{"lessonHomeworkLastTime":1789117200000,"lessonHomeworkAlertStatus":2}}}"""

    /** The service the app's push bridge asks ARouter for. */
    private fun push(): WxPushJumpService = AxxRouter.getService(WxPushJumpService::class.java)

    @Test
    fun eachJumpTypeOpensItsPage() {
        // 1: the course's lesson list
        push().startActivity(1, "801")
        val list = startedFromApp()!!
        assertEquals(OnlineLessonActivity::class.java.name, list.component!!.className)
        assertEquals("801", list.getStringExtra("courseId"))

        // 2: the live room of a lesson on air, after the short delay the live part needs
        push().startActivity(2, lessonJson(2))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val live = startedFromApp()!!
        assertEquals("9202", live.getStringExtra("diyLessonId"))
        assertFalse(live.getBooleanExtra("isBackPlay", true))

        // 3: the lesson's homework
        push().startActivity(3, lessonJson(4))
        val homework = startedFromApp()!!
        assertEquals(com.soldador.largeclasshomework.ui.questions.QuestionsActivity::class.java.name, homework.component!!.className)
        assertEquals("9102", homework.getStringExtra("lessonId"))
        assertEquals("801", homework.getStringExtra("courseId"))

        // 4: the weekly report
        push().startActivity(4, lessonJson(4))
        val report = startedFromApp()!!
        assertEquals(OlStudyCenterWebActivity::class.java.name, report.component!!.className)
        assertTrue(report.getStringExtra("param")!!.contains("\"diyLessonId\":\"9202\""))
    }

    @Test
    fun aLiveJumpForALessonNotOnAirOpensTheLessonListInstead() {
        push().startActivity(2, lessonJson(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val list = startedFromApp()!!
        assertEquals(OnlineLessonActivity::class.java.name, list.component!!.className)
        assertEquals("801", list.getStringExtra("courseId"))
    }
}
