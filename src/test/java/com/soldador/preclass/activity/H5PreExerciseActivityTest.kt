package com.soldador.preclass.activity

import android.app.Activity
import appserver.AppServer
import com.soldador.preclass.jump.JumpDoPreExerciseBuilder
import com.soldador.preclass.jump.PreExerciseOptions
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class H5PreExerciseActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    /** axx://preExercise opens the H5 exercise with its page; closing it reports the watch time of the lesson. */
    @Test
    fun thePreExerciseLinkOpensTheH5PageAndClosingReportsTheTime() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PreExerciseOptions.getInstance().with(host).start(JumpDoPreExerciseBuilder()
            .setUrl(server.address() + "/pre.html").setClassId("502").setLessonId("5202"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(H5PreExerciseActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(H5PreExerciseActivity::class.java, intent).setup()
        assertEquals(server.address() + "/pre.html", controller.get().mUrl)
        controller.pause().stop().destroy()
        val preparation = server.store().data().getAsJsonObject("english").getAsJsonArray("preparations")[0].asJsonObject
        waitOnMainLooper { preparation.get("rewarded").asBoolean }
        // the page never finished loading here, so no time was spent on it
        assertEquals(0, preparation.get("seeTime").asInt)
    }

    @Test
    fun aPageUrlWithItsOwnQueryReachesTheExerciseWhole() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = server.address() + "/pre.html?lessonId=5202&from=app"
        PreExerciseOptions.getInstance().with(host).start(JumpDoPreExerciseBuilder().setUrl(url).setClassId("502").setLessonId("5202"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(url, intent.getStringExtra("url"))
        assertEquals("502", intent.getStringExtra("classId"))
    }
}
