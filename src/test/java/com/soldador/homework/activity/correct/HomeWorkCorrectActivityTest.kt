package com.soldador.homework.activity.correct

import android.widget.Button
import android.widget.TextView
import appserver.AppServer
import com.soldador.homework.R
import com.soldador.homework.drag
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeWorkCorrectActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun openCorrection(): Pair<HomeWorkCorrectActivity, HomeWorkWebview> {
        val intent = openLink("axx://correctHomework?classId=501&lessonId=5101&topicId=9102&isLast=1&lessonTitle=x&num=3&questionIndex=2&type=3&childContentId=")
        assertEquals(HomeWorkCorrectActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(HomeWorkCorrectActivity::class.java, intent).setup().get()
        val page = activity.findViewById<HomeWorkWebview>(R.id.wwViewSingle)
        shadowOf(page).webViewClient.onPageFinished(page, page.url)
        waitOnMainLooper { activity.findViewById<Button>(R.id.btnConfirm).isEnabled }
        return activity to page
    }

    /** The page's script reports the judgment's answers through its "JSBridge". */
    private fun answer(page: HomeWorkWebview, answers: String) {
        val bridge = shadowOf(page).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("gsCallBack", String::class.java).apply { isAccessible = true }
                .invoke(bridge, """{"type":"3","showIndex":2,"answerParsing":$answers}""")
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun aRightCorrectionIsMarkedAndRewarded() {
        val (activity, page) = openCorrection()
        assertEquals("原题订正", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        answer(page, """[{"contentText":"0","key":"0"}]""")
        activity.findViewById<Button>(R.id.btnConfirm).performClick()
        waitOnMainLooper { server.homeworkLesson().has("corrected") && ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvGold) != null }
        assertTrue(server.homeworkLesson().getAsJsonObject("corrected").has("9102"))
        assertEquals("  金币+5", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvGold).text.toString())
    }

    @Test
    fun anEmptyCorrectionIsRefused() {
        val (activity, page) = openCorrection()
        answer(page, "[]")
        activity.findViewById<Button>(R.id.btnConfirm).performClick()
        assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    fun aReadingQuestionsSplitMovesWithItsBar() {
        val intent = openLink("axx://correctHomework?classId=502&lessonId=5201&topicId=9211&isLast=1&lessonTitle=x&num=1&questionIndex=0&type=6&childContentId=")
        val activity = Robolectric.buildActivity(HomeWorkCorrectActivity::class.java, intent).setup().get()
        waitOnMainLooper { activity.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        assertEquals(-200, drag(activity.findViewById(R.id.slideBar), -200f))
    }
}
