package com.soldador.largeclasshomework.ui.overtime

import android.content.Intent
import android.widget.TextView
import appserver.AppServer
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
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
class OverTimeActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    /** The screens opened, closed after each test (they listen on the event bus). */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun stopServer() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    @Test
    fun theOverduePageShowsTheDeadlineAndOpensTheServersHomework() {
        // nothing opens the overdue page: it is started by an explicit intent with the extras it reads
        val intent = Intent(RuntimeEnvironment.getApplication(), OverTimeActivity::class.java)
                .putExtra("deadline", "3月5日 20:00").putExtra("courseId", "3001")
                .putExtra("diyLessonId", "5001").putExtra("userId", "20001")
        val screen = Robolectric.buildActivity(OverTimeActivity::class.java, intent).also { screens += it }.setup().get()
        assertEquals("作业已于3月5日 20:00截止，不能再提交", screen.findViewById<TextView>(R.id.tv_over_time_text1).text.toString())

        // its button opens the homework of that course and lesson, which loads the server's questions
        screen.findViewById<TextView>(R.id.btn_over_time).performClick()
        waitOnMainLooper { shadowOf(screen).peekNextStartedActivity() != null }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(QuestionsActivity::class.java.name, opened.component?.className)
        assertEquals(listOf("3001", "5001", "20001"), listOf("courseId", "diyLessonId", "userId").map { opened.getStringExtra(it) })
        assertTrue(screen.isFinishing)
        Robolectric.buildActivity(QuestionsActivity::class.java, opened).also { screens += it }.setup()
        waitOnMainLooper { server.hits.contains("lol/learning/studentApp/question/list") }
        assertTrue(server.hits.contains("lol/learning/studentApp/homework/questionIds"))
    }
}
