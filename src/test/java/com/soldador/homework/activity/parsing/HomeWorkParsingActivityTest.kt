package com.soldador.homework.activity.parsing

import android.widget.Button
import android.widget.TextView
import appserver.AppServer
import com.brararel.view.viewpager.NoScrollViewPager
import com.google.gson.JsonParser
import com.soldador.homework.R
import com.soldador.homework.activity.correct.HomeWorkCorrectActivity
import com.soldador.homework.activity.view.EnglishTopicAnswerFragment
import com.soldador.homework.homeworkLesson
import com.soldador.homework.openLink
import com.soldador.homework.signedInServer
import com.soldador.homework.view.HomeWorkWebview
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeWorkParsingActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
        server.homeworkLesson().getAsJsonObject("answers").add("9103", JsonParser.parseString("""[{"contentText":"img/a.png","key":"img/a.png"}]"""))
        server.homeworkLesson().addProperty("submitted", true)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun theAnalysisAddsASubjectiveQuestionToTheWrongBook() {
        val intent = openLink("axx://parsingHomework?lessonId=5101&classId=501&lessonNum=3&lessonName=x&status=1")
        assertEquals(HomeWorkParsingActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(HomeWorkParsingActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<NoScrollViewPager>(R.id.viewPager)
        waitOnMainLooper { pager.adapter?.count == 3 }

        pager.currentItem = 2
        val confirm = activity.findViewById<Button>(R.id.btnConfirm)
        assertEquals("加入错题本", confirm.text.toString())
        confirm.performClick()
        waitOnMainLooper { confirm.text.toString() == "已加入错题本" }
        val book = server.store().data().getAsJsonObject("homework").getAsJsonObject("20001").getAsJsonArray("wrongBook")
        assertEquals("9103", book[0].asJsonObject.get("topicId").asString)
    }

    @Test
    fun theSingleAnalysisShowsTheSimilarQuestion() {
        val intent = openLink("axx://parsingSingleHomework?classId=501&lessonId=5101&topicId=9102&answers=%5B%221%22%5D&type=3")
        assertEquals(HomeWorkParsingSingleActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(HomeWorkParsingSingleActivity::class.java, intent).setup().get()
        assertEquals(activity.getString(R.string.homework_text_similar_analysis), activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Once the page is loaded it is handed the question with the student's answers (showHTML).
        val page = activity.findViewById<HomeWorkWebview>(R.id.wwView)
        shadowOf(page).webViewClient.onPageFinished(page, page.url)
        waitOnMainLooper { shadowOf(page).lastLoadedUrl.startsWith("javascript:showHTML") }
        assertTrue(shadowOf(page).lastLoadedUrl.contains("1/4 比 1/5"))
        assertTrue(shadowOf(page).lastLoadedUrl.contains("\"myAnswers\":[\"1\"]"))
    }

    @Test
    fun aReadingQuestionsWrongSmallQuestionIsCorrectedFromItsOwnPage() {
        // lesson 5201 handed in with its reading question's small questions answered A and A: the second (B) wrong
        val lesson = server.homeworkLesson("5201")
        for (small in listOf("92111", "92112")) {
            lesson.getAsJsonObject("answers").add("9211/$small", JsonParser.parseString("""[{"contentText":"A","key":"A"}]"""))
        }
        lesson.addProperty("submitted", true)
        val activity = Robolectric.buildActivity(HomeWorkParsingActivity::class.java,
                openLink("axx://parsingHomework?lessonId=5201&classId=502&lessonNum=1&lessonName=x&status=1")).setup().get()
        val pager = activity.findViewById<NoScrollViewPager>(R.id.viewPager)
        waitOnMainLooper { pager.adapter?.count == 2 }

        // a page per small question, opened at the wrong one: its answer, right answer and analysis, and 订正
        assertEquals(1, pager.currentItem)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<EnglishHomeWorkParsingFragment>()[1].requireView()
        val parsing = page.findViewById<HomeWorkWebview>(R.id.parsingWebView)
        listOf(page.findViewById<HomeWorkWebview>(R.id.contentWebView), parsing).forEach { shadowOf(it).webViewClient.onPageFinished(it, it.url) }
        waitOnMainLooper { shadowOf(parsing).lastLoadedUrl.startsWith("javascript:showHTML") }
        listOf("\"myAnswers\":[\"A\"]", "\"contentText\":\"B\"", "My mother is a teacher").forEach { assertTrue(it, shadowOf(parsing).lastLoadedUrl.contains(it)) }
        val confirm = activity.findViewById<Button>(R.id.btnConfirm)
        assertEquals("订正", confirm.text.toString())
        confirm.performClick()

        // its correction: the small question's right answer is 订正正确, with the gold
        val correct = Robolectric.buildActivity(HomeWorkCorrectActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val passage = correct.findViewById<HomeWorkWebview>(R.id.wwView)
        shadowOf(passage).webViewClient.onPageFinished(passage, passage.url)
        waitOnMainLooper { correct.supportFragmentManager.fragments.any { it is EnglishTopicAnswerFragment && it.view != null } }
        val answer = correct.supportFragmentManager.fragments.first { it is EnglishTopicAnswerFragment }.requireView().findViewById<HomeWorkWebview>(R.id.wwView)
        val bridge = shadowOf(answer).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("gsCallBack", String::class.java).apply { isAccessible = true }
                .invoke(bridge, """{"type":"1","showIndex":2,"answerParsing":[{"contentText":"B","key":"B"}]}""")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        correct.findViewById<Button>(R.id.btnConfirm).performClick()
        waitOnMainLooper { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvGold) != null }
        assertEquals("  金币+5", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvGold).text.toString())
        assertTrue(lesson.getAsJsonObject("corrected").has("9211/92112"))
    }
}
