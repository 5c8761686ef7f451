package com.soldador.largeclasshomework.ui.preview.activity

import android.widget.TextView
import appserver.AppServer
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.openRoute
import com.soldador.largeclasshomework.runUntil
import com.soldador.largeclasshomework.ui.preview.LCPolyvVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PreviewPracticeVideoActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun preview() = server.store().data().getAsJsonObject("largeclasshomework")
            .getAsJsonObject("previews").getAsJsonObject("3001_5001")

    @Test
    fun thePreviewPlaysTheLessonsVideoAndItsQuestionPointOpensTheQuestion() {
        // the study centre's lesson page opens the lesson's preview
        val intent = openRoute(OnLineRouterPath.largeClassPreview, "courseId" to "3001", "classId" to "501",
                "diyLessonId" to "5001", screen = PreviewPracticeVideoActivity::class.java)
        val screen = Robolectric.buildActivity(PreviewPracticeVideoActivity::class.java, intent).setup().get()
        val player = screen.findViewById<LCPolyvVideoView>(R.id.mVideoLayout)
        val video = player.obtainVideoView()!!

        // the server's video is prepared and plays; the preview is marked as started ("3")
        runUntil { video.isPlaying && preview().get("lessonPreviewStatus").asString == "3" }

        // playing on to the first question point (12 s) pauses the video and opens its question
        video.seekTo(12_000)
        runUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val question = shadowOf(screen).nextStartedActivity
        assertEquals(PreviewQuestionActivity::class.java.name, question.component?.className)
        assertEquals("7001", question.getStringExtra("questionId"))
        assertEquals("1", question.getStringExtra("source"))
        assertFalse(video.isPlaying)

        // the video plays to its end: the preview is finished and pays its diamonds, once
        screen.onVideoCompleted()
        runUntil { preview().get("lessonPreviewStatus").asString == "2" && diamonds() == "+5" }
        screen.onVideoCompleted()
        runUntil { diamonds() == "+0" }
    }

    /** The diamonds the end-of-preview dialog shows. */
    private fun diamonds() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_preview_practice_diamond)?.text?.toString()
}
