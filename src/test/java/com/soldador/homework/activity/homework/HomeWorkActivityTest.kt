package com.soldador.homework.activity.homework

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.brararel.view.viewpager.NoScrollViewPager
import com.soldador.homework.R
import com.soldador.homework.activity.answercard.AnswerCardActivity
import com.soldador.homework.activity.result.HomeWorkResultActivity
import com.soldador.homework.drag
import com.soldador.homework.homeworkLesson
import com.soldador.homework.layOut
import com.soldador.homework.openLink
import com.soldador.homework.runFor
import com.soldador.homework.signedInServer
import com.soldador.homework.texts
import com.soldador.homework.view.HomeWorkWebview
import com.soldador.weex.WeexTestPage
import com.soldador.weex.WeexUtil
import com.soldador.weex.activity.SecondDegradeActivity
import com.solvadex.update.downloadH5Packages
import com.solvadex.waitOnMainLooper
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class HomeWorkActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun openHomework(lesson: String = "classId=501&lessonId=5101&num=3", pages: Int = 3): HomeWorkActivity {
        val intent = openLink("axx://doHomework?$lesson&lessonTitle=%E5%88%86%E6%95%B0&flag=1&questionIndex=-1&action=0")
        assertEquals(HomeWorkActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(HomeWorkActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<NoScrollViewPager>(R.id.viewPager)
        waitOnMainLooper { pager.adapter?.count == pages }
        layOut(activity.window.decorView)
        return activity
    }

    /** The answer web view of the homework's page [index] (a question's, or a small question's below its passage). */
    private fun answerPage(activity: HomeWorkActivity, index: Int = 0): HomeWorkWebview {
        val page = activity.supportFragmentManager.fragments.filter { it is HomeWorkFragment || it is EnglishHomeWorkFragment }[index].requireView()
        return page.findViewById(R.id.wwView) ?: page.findViewById(R.id.answerWebView)
    }

    /** The page's answer, as the page's script hands it (its "JSBridge"). */
    private fun answerOnPage(activity: HomeWorkActivity, json: String, index: Int = 0) {
        val bridge = shadowOf(answerPage(activity, index)).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("gsCallBack", String::class.java).apply { isAccessible = true }.invoke(bridge, json)
    }

    @Test
    fun answeringAQuestionSendsItAndTheAnswerCardShowsIt() {
        val activity = openHomework()
        assertTrue(activity.findViewById<TextView>(R.id.tvTitle).text.contains("1/3"))

        // A single choice: the page reports it, the screen moves on and saves the question left.
        answerOnPage(activity, """{"type":"1","showIndex":1,"answerParsing":[{"contentText":"B","key":"B"}]}""")
        runFor(300)
        waitOnMainLooper { server.homeworkLesson().getAsJsonObject("answers").has("9101") }
        assertEquals("B", server.homeworkLesson().getAsJsonObject("answers").getAsJsonArray("9101")[0].asJsonObject.get("contentText").asString)
        assertEquals(1, activity.findViewById<NoScrollViewPager>(R.id.viewPager).currentItem)

        val card = Robolectric.buildActivity(AnswerCardActivity::class.java,
                openLink("axx://answerCard?classId=501&lessonId=5101&flag=1&lessonTitle=x&source=1&action=0")).setup().get()
        val list = card.findViewById<RecyclerView>(R.id.recycler_view)
        waitOnMainLooper { (list.adapter?.itemCount ?: 0) >= 3 }
        layOut(list)
        assertTrue(texts(list).toString(), texts(list).contains("B"))
    }

    @Test
    fun anImageUploadedWhileItsPageIsHiddenStillUnlocksTheScreen() {
        val activity = openHomework()
        activity.mPathList.add("p.png")
        activity.isUploading = true
        activity.supportFragmentManager.beginTransaction().hide(activity.mFragmentList[activity.mCurrentItem]).commitNow()

        HomeWorkActivityUploadListener(HomeWorkActivityUploadTokenListener(activity), 1).uploadSuccess("p.png", "http://img/p.png")
        assertFalse(activity.isUploading)
    }

    @Test
    fun finishingWithNoAnswerIsRefused() {
        val activity = openHomework()
        val next = activity.findViewById<Button>(R.id.btnNext)
        // Next is taken once in half a second.
        repeat(2) {
            next.performClick()
            runFor(600)
        }
        assertEquals(activity.getString(R.string.homework_complete), next.text.toString())
        next.performClick()
        runFor(600)
        waitOnMainLooper { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您一道题都未回答,请回答后再提交", ShadowToast.getTextOfLatestToast())
        assertFalse(server.homeworkLesson().get("submitted").asBoolean)
    }

    @Test
    fun theLastAnswerWhoseSaveFailedIsSentAgainOnTheNextFinish() {
        val sent = CopyOnWriteArrayList<String>()
        server.on("xsd/studentapi/homework/submit/singleTopicSubmit") { call ->
            sent.add(call.param("params"))
            if (sent.size == 1) throw RuntimeException("the network drops")
            AppServer.ok(null)
        }
        val activity = openHomework()
        val next = activity.findViewById<Button>(R.id.btnNext)
        repeat(2) {
            next.performClick()
            runFor(600)
        }
        // the last question's photo answer, then 完成: its save fails
        answerOnPage(activity, """{"type":"4","showIndex":3,"answerParsing":[{"contentText":"p.png","key":"p.png"}]}""", 1)
        val toasts = ShadowToast.shownToastCount()
        next.performClick()
        runFor(600)
        waitOnMainLooper { ShadowToast.shownToastCount() > toasts }
        // 完成 again sends it before the answer card opens
        next.performClick()
        runFor(600)
        waitOnMainLooper { sent.size == 2 }
        assertTrue(sent[1], sent[1].contains("p.png"))
    }

    @Test
    fun theAnswerCardPageListsTheQuestionsAndHandsTheHomeworkIn() {
        // the card is a page of package axx (the start's download), on the weex modules the homework SDK's start registers
        downloadH5Packages(server)
        WeexUtil.init(RuntimeEnvironment.getApplication())
        val activity = openHomework()
        answerOnPage(activity, """{"type":"1","showIndex":1,"answerParsing":[{"contentText":"B","key":"B"}]}""")
        runFor(300)
        waitOnMainLooper { server.homeworkLesson().getAsJsonObject("answers").has("9101") }

        activity.findViewById<TextView>(R.id.tvAnswerCard).performClick()
        val (card, params) = openedCard(activity)
        assertEquals("answersCard.web.js", card.intent.getStringExtra("url")!!.substringAfterLast("/"))

        // the list: each question with whether it is answered
        val lesson = JSONObject().put("classId", params.getString("classId")).put("lessonId", params.getString("lessonId"))
        val paper = fetch(card, "paper", lesson).getJSONObject("body")
        val questions = paper.getJSONArray("questions")
        assertEquals(listOf(1, 0, 0), (0 until questions.length()).map { questions.getJSONObject(it).getInt("haveAnswer") })

        // 提交作业: the whole submit, then the homework screen is told and the lesson's result opens
        assertEquals(1, handIn(card, params, paper).getInt("status"))
        assertTrue(server.homeworkLesson().get("submitted").asBoolean)
        val page = WeexTestPage.page(card)
        page.callObjC("gsruntime", "onWebPageEvent", JSONObject().put("type", "answerCardToResult").put("params", JSONObject()))
        assertTrue(activity.isFinishing)
        page.callObjC("gsnavigator", "push", JSONObject().put("url", "axx://homeworkResult")
                .put("params", JSONObject(lesson.toString()).put("showReward", 1)))
        assertTrue(shadowOf(card).nextStartedActivity.component!!.className.endsWith("HomeWorkResultActivity"))
        page.callObjC("gsnavigator", "pop")
        assertTrue(card.isFinishing)
    }

    /** The answer card page the screen opened (its 答题卡, or 完成 after the last question) and the params it was handed. */
    private fun openedCard(activity: HomeWorkActivity): Pair<SecondDegradeActivity, JSONObject> {
        waitOnMainLooper { shadowOf(activity).peekNextStartedActivity() != null }
        val card = Robolectric.buildActivity(SecondDegradeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val page = WeexTestPage.page(card)
        return card to JSONObject(page.awaitAnswer(page.callObjC("gsruntime", "getCurrentParams"))).getJSONObject("params")
    }

    /** The card page's fetch of the homework service's [path]: the server's reply. */
    private fun fetch(card: SecondDegradeActivity, path: String, param: JSONObject): JSONObject {
        val page = WeexTestPage.page(card)
        return JSONObject(page.awaitAnswer(page.callObjC("gsruntime", "gsFetch", JSONObject()
                .put("url", "xsd/studentapi/homework/$path").put("method", "post").put("param", param)))).getJSONObject("body")
    }

    /** The card's 提交作业: the whole submit of the [paper] it lists, as the page sends it. */
    private fun handIn(card: SecondDegradeActivity, params: JSONObject, paper: JSONObject): JSONObject {
        val all = JSONObject().put("classId", params.getString("classId")).put("lessonId", params.getString("lessonId"))
                .put("homeworkId", paper.get("homeworkId")).put("version", paper.get("version"))
                .put("time", paper.get("time")).put("num", paper.get("num")).put("flag", params.getString("flag"))
                .put("action", params.getInt("action")).put("planx", 0).put("lessonTitle", params.getString("lessonTitle"))
        return fetch(card, "submit/submitStudentHomewrokAll", JSONObject().put("params", all.toString()))
    }

    @Test
    fun aReadingQuestionsSmallQuestionsAreHandedInMarkedAndShownAgain() {
        downloadH5Packages(server)
        WeexUtil.init(RuntimeEnvironment.getApplication())
        val activity = openHomework("classId=502&lessonId=5201&num=1", 2)
        // each small question's page hands its answer: the first moves on, the last opens the answer card
        answerOnPage(activity, """{"type":"1","showIndex":1,"answerParsing":[{"contentText":"A","key":"A"}]}""", 0)
        runFor(300)
        answerOnPage(activity, """{"type":"1","showIndex":2,"answerParsing":[{"contentText":"B","key":"B"}]}""", 1)
        runFor(800)
        val (card, params) = openedCard(activity)
        val paper = fetch(card, "paper", JSONObject().put("classId", "502").put("lessonId", "5201")).getJSONObject("body")
        val small = paper.getJSONArray("questions").getJSONObject(0).getJSONArray("childQuestions")
        assertEquals(listOf(1, 1), (0..1).map { small.getJSONObject(it).getInt("haveAnswer") })
        assertEquals(1, handIn(card, params, paper).getInt("status"))

        // both small questions right: the reading question is right
        val result = Robolectric.buildActivity(HomeWorkResultActivity::class.java, openLink("axx://homeworkResult?classId=502&lessonId=5201&showReward=1")).setup().get()
        waitOnMainLooper { result.findViewById<TextView>(R.id.tvRightNum).text.toString() == "1" }
        assertEquals("/1题", result.findViewById<TextView>(R.id.tvAllNum).text.toString())

        // reopened, each small question's answer page is handed its own answer
        val again = openHomework("classId=502&lessonId=5201&num=1", 2)
        listOf("A", "B").forEachIndexed { index, answer ->
            val page = again.supportFragmentManager.fragments.filterIsInstance<EnglishHomeWorkFragment>()[index].requireView()
            val answerView = page.findViewById<HomeWorkWebview>(R.id.answerWebView)
            listOf(page.findViewById<HomeWorkWebview>(R.id.contentWebView), answerView).forEach { shadowOf(it).webViewClient.onPageFinished(it, it.url) }
            waitOnMainLooper { shadowOf(answerView).lastLoadedUrl.startsWith("javascript:showHTML") }
            assertTrue(shadowOf(answerView).lastLoadedUrl.contains("\"contentText\":\"$answer\""))
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun aReadingQuestionsSplitMovesWithItsBarWithinTheSplit() {
        // the reading question's two small questions are a page each: the passage above, the answer below its bar
        val activity = openHomework("classId=502&lessonId=5201&num=1", 2)
        val page = activity.supportFragmentManager.fragments.first { it is EnglishHomeWorkFragment && it.isVisible }.requireView()
        val bar = page.findViewById<View>(R.id.slideBar)
        assertEquals(-200, drag(bar, -200f))
        // dragged far down, the answer keeps just its bar at the split's bottom
        drag(bar, 3000f)
        val split = page.findViewById<View>(R.id.dragLayout)
        assertEquals(IntArray(2).also { split.getLocationInWindow(it) }[1] + split.height - bar.height, IntArray(2).also { bar.getLocationInWindow(it) }[1])
    }
}
