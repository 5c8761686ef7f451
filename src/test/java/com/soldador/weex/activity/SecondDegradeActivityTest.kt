package com.soldador.weex.activity

import android.app.Activity
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import appserver.AppServer
import com.brararel.util.SchemeDispatcher
import com.soldador.weex.BridgePage
import com.soldador.weex.R
import com.soldador.weex.WeexTestPage
import com.solvadex.utils.FileUtil
import org.json.JSONObject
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SecondDegradeActivityTest {
    private lateinit var server: AppServer
    private lateinit var host: Activity

    @Before
    fun setUp() {
        server = WeexTestPage.signIn()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun <T : Activity> open(url: String, type: Class<T>): T = WeexTestPage.open(host, url, type)

    private fun page(activity: Activity): BridgePage = WeexTestPage.page(activity)

    private fun openScorePage(): SecondDegradeActivity = WeexTestPage.openScorePage(host)

    @Test
    fun theScorePageOpenedFromTheAiResultGetsItsParamsThroughTheBridge() {
        val activity = openScorePage()

        val web = activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
        val shell = File(FileUtil.getH5ResourceDir() + "/axx/score.webstaticHtml.html")
        assertEquals("file://$shell", shadowOf(web).lastLoadedUrl)
        assertTrue(shell.readText().contains("<script src=\"file://${FileUtil.getHtmlPath("axx", "score.web.js")}\"></script>"))

        val page = page(activity)
        // what 查看结果 hands the page: the lesson, under the page's params
        val params = JSONObject(page.awaitAnswer(page.callObjC("gsruntime", "getCurrentParams")))
        assertEquals("score.web.js", params.getString("url"))
        assertEquals("501", params.getJSONObject("params").getString("classId"))
        assertEquals("5100", params.getJSONObject("params").getString("lessonId"))
        // the page's fetch of the lesson it was handed names no student: the signed-in one's marks are answered
        val lesson = JSONObject(page.awaitAnswer(page.callObjC("gsruntime", "gsFetch", JSONObject()
                .put("url", "xsd/studentapi/homework/resultPK").put("method", "post")
                .put("param", JSONObject().put("classId", "501").put("lessonId", "5100")))))
        val marks = lesson.getJSONObject("body").getJSONObject("body")
        assertEquals("1/2", "${marks.getInt("rightObjectsCount")}/${marks.getInt("questionsCount")}")
    }

    @Test
    fun pushOpensTheNextRouteAndPopClosesThePage() {
        val activity = openScorePage()
        val page = page(activity)

        page.callObjC("gsnavigator", "push", JSONObject()
                .put("url", "axx://httpWebView")
                .put("params", JSONObject().put("url", "https://www.study-app.example/rules").put("title", "规则")))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SecondWebActivity::class.java.name, next.component!!.className)
        assertEquals("https://www.study-app.example/rules", next.getStringExtra("url"))

        val pop = page.callObjC("gsnavigator", "pop")
        assertEquals("WX_SUCCESS", page.awaitAnswer(pop))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pushOfAPackagedPageWithoutParamsOpensIt() {
        val activity = openScorePage()

        page(activity).callObjC("gsnavigator", "push", JSONObject().put("url", "answersCard.web.js").put("type", "1"))

        assertEquals(SecondDegradeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun gsFetchAnswersWithTheServersReply() {
        val page = page(openScorePage())

        val fetch = page.callObjC("gsruntime", "gsFetch", JSONObject().put("url", "student/info/studentInfo").put("method", "post")
                .put("param", JSONObject().put("studentId", "20001")))
        val answer = JSONObject(page.awaitAnswer(fetch))

        assertEquals(200, answer.getInt("code"))
        assertTrue(server.hits.contains("student/info/studentInfo"))
        assertEquals("林小雨", answer.getJSONObject("body").getJSONObject("body").getString("name"))
    }

    @Test
    fun anUnknownModuleOrMethodIsNotAnsweredAndThePageGoesOn() {
        val page = page(openScorePage())

        val unknownModule = page.callObjC("nosuchmodule", "getCurrentParams")
        val unknownMethod = page.callObjC("gsruntime", "nosuchmethod")
        val params = page.callObjC("gsruntime", "getCurrentParams")

        assertEquals("5100", JSONObject(page.awaitAnswer(params)).getJSONObject("params").getString("lessonId"))
        assertNull(page.answer(unknownModule))
        assertNull(page.answer(unknownMethod))
    }

    @Test
    fun aCallWhoseDataIsNotJsonIsNotAnsweredAndThePageGoesOn() {
        val page = page(openScorePage())

        val broken = page.callObjC("moduleName=gsruntime&methodName=getCurrentParams")
        val params = page.callObjC("gsruntime", "getCurrentParams")

        assertEquals("5100", JSONObject(page.awaitAnswer(params)).getJSONObject("params").getString("lessonId"))
        assertNull(page.answer(broken))
    }

    @Test
    fun aDialogLinkWithoutAPageUrlTakesTheBackKeyAndClosesOnLeavingWithoutACrash() {
        SchemeDispatcher.jumpPage(host, "axx://weexDialogWebView?data=%7B%7D")
        val dialog = Robolectric.buildActivity(WebDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup()

        assertTrue(dialog.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        dialog.pause()
        assertTrue(dialog.get().isFinishing)
    }

    @Test
    fun anHttpWebViewLinkOpensThePlainPageWithItsTitle() {
        SchemeDispatcher.gotoHttpWebPage(host, "https://www.study-app.example/rules", "规则", null)
        val activity = Robolectric.buildActivity(SecondWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val web = activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
        assertEquals("https://www.study-app.example/rules", shadowOf(web).lastLoadedUrl)
        assertEquals("规则", activity.findViewById<android.widget.TextView>(com.solvadex.R.id.tvTitleCenter).text.toString())
    }

    @Test
    fun theLandscapeAndDialogVariantsOpenTheirOwnScreens() {
        val url = "https://h5.study-app.example/score.web.js"
        SchemeDispatcher.gotoLandscapeWebPage(host, url, "{}", "axx")
        val landscape = Robolectric.buildActivity(LandscapeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        SchemeDispatcher.openH5Dialog(host, url, "{}")
        val dialog = shadowOf(host).nextStartedActivity

        assertEquals(WebDialogActivity::class.java.name, dialog.component!!.className)
        val web = landscape.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
        assertEquals("file://" + FileUtil.getH5ResourceDir() + "/axx/score.webstaticHtml.html", shadowOf(web).lastLoadedUrl)
    }
}
