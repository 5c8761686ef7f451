package com.soldador.app.activity.classlesson

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.soldador.app.R
import com.soldador.homework.openLink
import com.soldador.specialcourse.activity.PlayBackActivity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import soldador.com.learn.studentapp.classlesson.LessonDetailActivity
import soldador.com.learn.studentapp.classlesson.myclass.ActivateSuccessActivity
import soldador.com.learn.studentapp.classlesson.myclass.ActivationCodeActivity
import soldador.com.learn.studentapp.classlesson.myclass.MyClassActivity

@RunWith(RobolectricTestRunner::class)
class LessonDetailFragmentTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun tap(activity: LessonDetailActivity, card: Int): Intent? {
        activity.findViewById<View>(card).performClick()
        waitOnMainLooper { true }
        return shadowOf(activity).nextStartedActivity
    }

    /** The dialog's button, then the page it opens (the video after its address comes from the server). */
    private fun pick(activity: LessonDetailActivity, button: Int): Intent {
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** The class's activation code entered as my class offers it (its button opens the code page). */
    private fun activateWithCode(classId: String, code: String) {
        val myClass = Robolectric.buildActivity(MyClassActivity::class.java, openLink("axx://myClass?classId=$classId&requestArea=2")).setup().get()
        myClass.findViewById<View>(R.id.tv_join_class).performClick()
        val page = Robolectric.buildActivity(ActivationCodeActivity::class.java, shadowOf(myClass).nextStartedActivity).setup().get()
        page.findViewById<EditText>(R.id.et_activation_code).setText(code)
        page.findViewById<View>(R.id.btn_commit).performClick()
        waitOnMainLooper { page.isFinishing }
        assertEquals(ActivateSuccessActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEnglishLessonsPictureBookAndEnglishExerciseOpenOnceTheCourseIsActivated() {
        val intent = openLink("axx://lessonDetail?classId=502&lessonId=5202")
        val controller = Robolectric.buildActivity(LessonDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        waitOnMainLooper { activity.findViewById<View>(R.id.cvPictureBook).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cvEnglishExercise).visibility)
        val badge = activity.findViewById<TextView>(R.id.tv_active_status)
        assertEquals("未激活", badge.text.toString())

        // Not activated: the server's check refuses with its comment and nothing opens.
        activity.findViewById<View>(R.id.cvPictureBook).performClick()
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "课程还未激活，请先激活课程" }
        assertNull(shadowOf(activity).nextStartedActivity)

        // The class's code activates its lessons: back on the lesson, it shows activated and the book opens.
        activateWithCode("502", "AXX2026CODE01")
        controller.pause().resume()
        waitOnMainLooper { badge.text.toString() == "已激活" }
        activity.findViewById<View>(R.id.cvPictureBook).performClick()
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        val book = shadowOf(activity).nextStartedActivity
        val h5 = InitBaseLib.getInstance().configManager.h5ServerUrl
        assertEquals(h5 + "enPicBookIndex.web.js", book.getStringExtra("url"))
        assertTrue(book.component!!.className.contains("Landscape"))
        assertTrue(book.getStringExtra("data")!!.contains("5202"))

        // Preview 3: the student picks reading or the video.
        assertNull(tap(activity, R.id.cvEnglishExercise))
        val reading = pick(activity, R.id.tv_read)
        assertEquals(h5 + "englishPreview.web.js", reading.getStringExtra("url"))
        assertTrue(reading.component!!.className.contains("Landscape"))

        assertNull(tap(activity, R.id.cvEnglishExercise))
        val video = pick(activity, R.id.tv_play)
        assertEquals(PlayBackActivity::class.java.name, video.component!!.className)
        assertEquals(server.address() + "/preview/5202.mp4", video.getStringExtra("vUrl"))
    }
}
