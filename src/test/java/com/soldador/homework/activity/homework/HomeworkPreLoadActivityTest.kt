package com.soldador.homework.activity.homework

import android.app.Activity
import android.widget.TextView
import appserver.AppServer
import com.soldador.homework.R
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoPreloadHomeworkBuilder
import com.soldador.homework.signedInServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeworkPreLoadActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun thePreloadRouteShowsTheHomeworkAndStartsIt() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HomeworkOptions.getInstance().with(host).start(JumpDoPreloadHomeworkBuilder()
                .setClassId("501").setLessonId("5101").setLessonTitle("分数的初步认识").setNum("3").setFlag("1"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HomeworkPreLoadActivity::class.java.name, intent.component!!.className)

        val preload = Robolectric.buildActivity(HomeworkPreLoadActivity::class.java, intent).setup().get()
        val count = preload.findViewById<TextView>(R.id.tvQuestionNum)
        waitOnMainLooper { count.text.contains("3") }

        preload.findViewById<TextView>(R.id.tvStartAnswer).performClick()
        val next = shadowOf(preload).nextStartedActivity
        assertEquals(HomeWorkActivity::class.java.name, next.component!!.className)
        assertEquals("5101", next.getStringExtra("lessonId"))
    }
}
