package com.soldador.largeclasshomework.ui.gradetest

import android.view.KeyEvent
import appserver.AppServer
import com.alibaba.fastjson.JSON
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.lastUrl
import com.soldador.largeclasshomework.openRoute
import com.soldador.largeclasshomework.promptPage
import com.soldador.largeclasshomework.webIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GradeTestActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun gradeTest(): GradeTestActivity {
        // as the study centre sends it: {"page":"gradeTest.html","params":"<the test's JSON>"}
        val params = """{"page":"gradeTest.html","params":"{\"courseId\":\"3001\",\"diyLessonId\":\"5001\",\"testId\":\"4401\"}"}"""
        val intent = openRoute("/lghomework/largeclasshomeworkGradeTest", "params" to params, screen = GradeTestActivity::class.java)
        return Robolectric.buildActivity(GradeTestActivity::class.java, intent).setup().get()
    }

    @Test
    fun theGradeTestLoadsItsPageAndHandsThePageItsParams() {
        val screen = gradeTest()
        val page = webIn(screen.window.decorView)!!
        val url = lastUrl(page)
        assertTrue(url, url!!.startsWith("file://") && url.endsWith("/tol/gradeTest.html"))
        val data = JSON.parseObject(promptPage(page, "getData")).getJSONObject("pageData")
        assertEquals("4401", data.getString("testId"))
        assertEquals("5001", data.getString("diyLessonId"))
    }

    @Test
    fun backClosesTheGradeTestWhosePageHasNotLoaded() {
        val screen = gradeTest()
        // the page never finished loading, so it can't answer back: the key closes the screen
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }
}
