package com.soldador.largeclasshomework.ui.score

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import appserver.AppServer
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.homework.layOut
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.callBridge
import com.soldador.largeclasshomework.lastScript
import com.soldador.largeclasshomework.openRoute
import com.soldador.largeclasshomework.promptPage
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.similar.activity.SimilarReviewActivity
import com.soldador.largeclasshomework.webIn
import com.alibaba.fastjson.JSON
import com.soldador.largeclasshomework.ui.analysis.AnalysisActivity
import com.soldador.largeclasshomework.ui.analysis.AnalysisFragment
import com.solvadex.waitOnMainLooper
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
class ScoreActivityTest {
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
    fun theScorePageShowsTheServersMarksAndOpensAQuestionsAnalysis() {
        // the study centre opens the score of a finished homework
        val intent = openRoute(OnLineRouterPath.doLargeClassHomeworkScore, "userId" to "20001", "lessonId" to "",
                "courseId" to "3001", "diyLessonId" to "5001", screen = ScoreActivity::class.java)
        val score = Robolectric.buildActivity(ScoreActivity::class.java, intent).setup().get()
        val page = score.getX5WebViewProvider()!!.webView
        callBridge(page, "pageInited")
        waitOnMainLooper { lastScript(page)?.contains("initData") == true }
        val marks = lastScript(page)!!
        assertTrue(marks, marks.contains("\"questionId\":7002") && marks.contains("\"status\":2"))
        assertTrue(server.hits.contains("lol/learning/studentApp/answer/list"))

        // the page asks for the analysis of question 2: it opens on that question with the server's analysis
        callBridge(page, "openAnalysis", """{"questionId":7002,"questionIndex":2}""")
        waitOnMainLooper { shadowOf(score).peekNextStartedActivity() != null }
        val opened = shadowOf(score).nextStartedActivity
        assertEquals(AnalysisActivity::class.java.name, opened.component?.className)
        val analysis = Robolectric.buildActivity(AnalysisActivity::class.java, opened).setup().get()
        layOut(analysis.window.decorView)
        val pager = analysis.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(1, pager.currentItem)
        waitOnMainLooper { analysis.supportFragmentManager.fragments.any { it is AnalysisFragment && it.userVisibleHint && it.view != null } }
        val fragment = analysis.supportFragmentManager.fragments.first { it is AnalysisFragment && it.userVisibleHint } as AnalysisFragment
        val analysisPage = fragment.getX5WebViewProvider()!!.webView
        callBridge(analysisPage, "pageInited")
        waitOnMainLooper { lastScript(analysisPage)?.contains("12 减 5 等于 7") == true }
        assertTrue(server.hits.contains("lol/learning/studentApp/analysis/detail"))
        assertEquals("重新上传", fragment.requireView().findViewById<TextView>(R.id.tv_analysis_reup).text.toString())
    }

    @Test
    fun aFailedLoadShowsTheRetryBelowTheTitleBarAndTheRetryAsksAgain() {
        // a lesson the server holds no homework for: its marks can't be had
        val intent = openRoute(OnLineRouterPath.doLargeClassHomeworkScore, "userId" to "20001", "lessonId" to "",
                "courseId" to "3001", "diyLessonId" to "5999", screen = ScoreActivity::class.java)
        val score = Robolectric.buildActivity(ScoreActivity::class.java, intent).setup().get()
        val retry = score.findViewById<TextView>(R.id.button)
        waitOnMainLooper { retry.isShown }
        layOut(score.window.decorView)
        val y = { view: View -> IntArray(2).also { view.getLocationInWindow(it) }[1] }
        // the title bar stands at the top, the retry below it inside the window, with its word and a size
        assertTrue(y(score.findViewById(R.id.title_bar)) < y(retry))
        assertTrue(retry.height > 0 && retry.width > 0 && y(retry) + retry.height <= 1920)
        assertEquals("重新加载", retry.text.toString())

        val asked = server.hits.count { it.endsWith("homework/questionIds") }
        retry.performClick()
        waitOnMainLooper { server.hits.count { it.endsWith("homework/questionIds") } > asked }
    }

    @Test
    fun theScorePagesSimilarReviewOpensOnTheServersHomeworkAndStartsTheSimilarQuestions() {
        val intent = openRoute(OnLineRouterPath.doLargeClassHomeworkScore, "userId" to "20001", "lessonId" to "",
                "courseId" to "3001", "diyLessonId" to "5001", screen = ScoreActivity::class.java)
        val score = Robolectric.buildActivity(ScoreActivity::class.java, intent).setup().get()
        val page = score.getX5WebViewProvider()!!.webView
        callBridge(page, "pageInited")
        waitOnMainLooper { lastScript(page)?.contains("initData") == true }

        // the score page's review button opens the review, whose page is handed the homework the server answered
        callBridge(page, "toSimilarPreview")
        waitOnMainLooper { shadowOf(score).peekNextStartedActivity() != null }
        val opened = shadowOf(score).nextStartedActivity
        assertEquals(SimilarReviewActivity::class.java.name, opened.component?.className)
        val review = Robolectric.buildActivity(SimilarReviewActivity::class.java, opened).setup().get()
        val reviewPage = webIn(review.window.decorView)!!
        val pageData = JSON.parseObject(promptPage(reviewPage, "getData")).getJSONObject("pageData")
        assertEquals(listOf("3001", "5001", "9001"), listOf(pageData.getString("courseId"), pageData.getString("diyLessonId"), pageData.getString("homeworkId")))

        // from the review the similar questions are done
        callBridge(reviewPage, "doSimilarQuestions", "{}")
        waitOnMainLooper { shadowOf(review).peekNextStartedActivity() != null }
        val similar = shadowOf(review).nextStartedActivity
        assertEquals(QuestionsActivity::class.java.name, similar.component?.className)
        assertEquals(1, similar.getIntExtra("similar", 0))
    }
}
