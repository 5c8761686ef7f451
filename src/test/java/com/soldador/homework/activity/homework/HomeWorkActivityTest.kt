package com.soldador.homework.activity.homework

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.brararel.view.viewpager.NoScrollViewPager
import com.soldador.homework.R
import com.soldador.homework.activity.answercard.AnswerCardActivity
import com.soldador.homework.homeworkLesson
import com.soldador.homework.layOut
import com.soldador.homework.openLink
import com.soldador.homework.runFor
import com.soldador.homework.signedInServer
import com.soldador.homework.texts
import com.soldador.homework.view.HomeWorkWebview
import com.solvadex.waitOnMainLooper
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
import org.robolectric.shadows.ShadowToast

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

    private fun openHomework(): HomeWorkActivity {
        val intent = openLink("axx://doHomework?classId=501&lessonId=5101&lessonTitle=%E5%88%86%E6%95%B0&flag=1&num=3&questionIndex=-1&action=0")
        assertEquals(HomeWorkActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(HomeWorkActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<NoScrollViewPager>(R.id.viewPager)
        waitOnMainLooper { pager.adapter?.count == 3 }
        layOut(activity.window.decorView)
        return activity
    }

    /** The question page's web view, as the page's script sees it (its "JSBridge"). */
    private fun answerOnPage(activity: HomeWorkActivity, json: String) {
        val page = activity.supportFragmentManager.fragments.first { it is HomeWorkFragment && it.isVisible }
                .requireView().findViewById<HomeWorkWebview>(R.id.wwView)
        val bridge = shadowOf(page).getJavascriptInterface("JSBridge")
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
}
