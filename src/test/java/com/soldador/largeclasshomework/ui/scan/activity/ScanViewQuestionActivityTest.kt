package com.soldador.largeclasshomework.ui.scan.activity

import android.content.Intent
import android.view.View
import appserver.AppServer
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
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
class ScanViewQuestionActivityTest {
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
    fun aScannedPaperOpensAsAPreviewOfItsQuestions() {
        val app = RuntimeEnvironment.getApplication()
        val scan = Robolectric.buildActivity(ScanViewQuestionActivity::class.java,
                Intent(app, ScanViewQuestionActivity::class.java).putExtra("businessId", "5001").putExtra("paperId", "6001"))
                .setup().get()
        assertEquals("查看作业题目", (scan.findViewById<android.view.ViewGroup>(R.id.ll_scan_view_question_def).getChildAt(0) as android.widget.TextView).text.toString())
        scan.findViewById<View>(R.id.ll_scan_view_question_def).performClick()
        waitOnMainLooper { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(QuestionsActivity::class.java.name, opened.component?.className)
        assertEquals("1", opened.getStringExtra("isPreview"))
        assertEquals("-1", opened.getStringExtra("courseId"))
        assertEquals("5001", opened.getStringExtra("diyLessonId"))
        assertEquals("6001", opened.getStringExtra("paperId"))
    }
}
