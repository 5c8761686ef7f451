package com.soldador.largeclasshomework.ui.answers

import android.content.Intent
import android.widget.TextView
import appserver.AppServer
import com.soldador.axxolcomm.router.OnLineRouterPath
import com.soldador.homework.signedInServer
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.callBridge
import com.soldador.largeclasshomework.lastScript
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.presenter.QuestionsPresenter
import com.soldador.largeclasshomework.openRoute
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.score.ScoreActivity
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
class MyAnswersActivityTest {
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

    private fun answer(questionId: Long, index: Int, option: String) = AnswerCacheEntity(
            "3001", questionId.toString(), "5001", 1, index, -1, "[\"$option\"]", "[\"$option\"]", "9001", 1, 1)

    @Test
    fun theAnswersOfTheServersHomeworkAreShownAndCommittedToTheServer() {
        // nothing opens the answers screen: it is handed the question ids the questions screen got from the server
        // and the answers kept for them, and started by an explicit intent with the extras it reads
        val intent = openRoute(OnLineRouterPath.largeClassHomework, "userId" to "20001", "courseId" to "3001",
                "diyLessonId" to "5001", screen = QuestionsActivity::class.java)
        val questions = Robolectric.buildActivity(QuestionsActivity::class.java, intent).also { screens += it }.setup().get()
        val field = generateSequence<Class<*>>(questions.javaClass) { it.superclass }
                .first { c -> c.declaredFields.any { it.name == "mPresenter" } }.getDeclaredField("mPresenter")
        val presenter = field.apply { isAccessible = true }.get(questions) as QuestionsPresenter
        waitOnMainLooper { presenter.getIdsCount() == 2 }
        BigDataTransHelper.questionIds = presenter.getIdsList()
        BigDataTransHelper.answerMap = mutableMapOf("7001" to answer(7001, 1, "7"), "7002" to answer(7002, 2, "B"))

        val screen = Robolectric.buildActivity(MyAnswersActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MyAnswersActivity::class.java).putExtra("mode", 1).putExtra("similar", 0)).also { screens += it }
                .setup().get()
        val page = screen.getX5WebViewProvider()!!.webView
        callBridge(page, "pageInited")
        waitOnMainLooper { lastScript(page)?.contains("showHTML") == true }
        val shown = lastScript(page)!!
        assertTrue(shown, shown.contains("\"questionIndex\":2,\"questionCategory\":1,\"h5Answers\":[\"B\"]"))

        // the page's 修改 of the second answer (its changeAnswer, by position) opens that question to change it
        val bridge = shadowOf(page.view as android.webkit.WebView).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("changeAnswer", Int::class.javaPrimitiveType).apply { isAccessible = true }.invoke(bridge, 1)
        waitOnMainLooper { shadowOf(screen).peekNextStartedActivity() != null }
        val change = shadowOf(screen).nextStartedActivity
        assertEquals(QuestionsActivity::class.java.name, change.component?.className)
        assertEquals(7002L, change.getLongExtra("qId", 0))

        // committing sends both answers for the server's current homework and opens the score
        screen.findViewById<TextView>(R.id.btn_answers_commit).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitOnMainLooper { app.peekNextStartedActivity()?.component?.className == ScoreActivity::class.java.name }
        val sent = server.store().data().getAsJsonObject("largeclasshomework").getAsJsonObject("homeworks")
                .getAsJsonObject("3001_5001").getAsJsonArray("submitted")
        assertEquals(2, sent.size())
        assertTrue(sent.toString(), sent.toString().contains("\"B\""))
        assertTrue(screen.isFinishing)
    }
}
