package com.soldador.homework.jump

import android.app.Activity
import appserver.AppServer
import com.soldador.homework.signedInServer
import com.soldador.weex.activity.SecondDegradeActivity
import com.soldador.weex.component.WXGSWeb
import com.solvadex.InitBaseLib
import com.solvadex.update.downloadH5Packages
import com.solvadex.utils.FileUtil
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
class HomeworkOptionsTest {
    private lateinit var server: AppServer
    private lateinit var host: Activity

    @Before
    fun setUp() {
        server = signedInServer()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun opened() = shadowOf(host).nextStartedActivity

    @Test
    fun theH5JumpsOpenTheirPagesOnTheH5Server() {
        val h5 = InitBaseLib.getInstance().configManager.h5ServerUrl

        HomeworkOptions.getInstance().with(host).pad("as101").start(JumpDoWrongBookBuilder())
        val wrongBook = opened()
        assertEquals(h5 + "wrongList.web.js", wrongBook.getStringExtra("url"))
        // after the start's download the page is in package axx, and the screen loads it (in the shell it writes beside it)
        downloadH5Packages(server)
        val screen = Robolectric.buildActivity(SecondDegradeActivity::class.java, wrongBook).setup().get()
        val web = screen.findViewById<android.view.ViewGroup>(com.soldador.weex.R.id.container).getChildAt(0) as WXGSWeb
        assertEquals("file://" + FileUtil.getH5ResourceDir() + "/axx/wrongList.webstaticHtml.html", shadowOf(web).lastLoadedUrl)

        HomeworkOptions.getInstance().with(host).start(JumpDoLearnReportBuilder()
                .setClassId("501").setLessonId("5101").setLessonName("分数的初步认识").setLessonNameNum("3"))
        val report = opened()
        assertEquals(h5 + "learnReport.web.js", report.getStringExtra("url"))
        assertTrue(report.getStringExtra("data")!!.contains("分数的初步认识"))

        HomeworkOptions.getInstance().with(host).start(JumpDoEnPicBookBuilder().setClassId("502").setLessonId("5202"))
        val book = opened()
        assertEquals(h5 + "enPicBookIndex.web.js", book.getStringExtra("url"))
        assertTrue(book.component!!.className.contains("Landscape"))
    }
}
