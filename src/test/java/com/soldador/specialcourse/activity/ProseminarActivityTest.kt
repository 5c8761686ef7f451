package com.soldador.specialcourse.activity

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import appserver.AppServer
import com.airbnb.lottie.LottieAnimationView
import com.brararel.base.STBaseConstants
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.specialcourse.R
import com.soldador.specialcourse.fragment.AnswerFragment
import com.soldador.specialcourse.fragment.OptionFragment
import com.soldador.specialcourse.jump.JumpDoSpecialCourseBuilder
import com.soldador.specialcourse.jump.SpecialCourseOptions
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProseminarActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun question(topicId: Int) = server.store().data().getAsJsonObject("english").getAsJsonArray("specialCourse")[0]
            .asJsonObject.getAsJsonArray("questions").map { it.asJsonObject }.single { it["topicId"].asInt == topicId }

    /** What the page in a fragment's web view sends through its JSBridge. */
    private fun pageSays(fragment: Fragment, json: String) {
        val web = (fragment.requireView().findViewById<View>(R.id.container) as android.view.ViewGroup).getChildAt(0) as WebView
        val bridge = shadowOf(web).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("ztkGsCallBack", String::class.java).apply { isAccessible = true }.invoke(bridge, json)
    }

    @Test
    fun theCourseVideoAsksItsQuestionsAtTheirTicksAndReportsTheWatch() {
        // the study tab opens the lesson through its scheme link
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SpecialCourseOptions.instance.with(host).start(JumpDoSpecialCourseBuilder().setStudentId("20001")
                .setClassId("701").setLessonId("7102").setActionType("0").setUseNewVersion("0"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ProseminarActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ProseminarActivity::class.java, intent).setup().get()

        val title = page.findViewById<View>(R.id.proMediaController).findViewById<TextView>(R.id.tv_title)
        waitOnMainLooper { title.text.toString() == "专题课：一般现在时" }
        // a first watch shows the times and the progress
        val controls = page.findViewById<View>(R.id.proMediaController)
        assertTrue(listOf(R.id.tv_curtime_land, R.id.sb_play_land, R.id.tv_tottime_land).all { controls.findViewById<View>(it).isShown })
        val answer = page.supportFragmentManager.fragments.single { it is AnswerFragment }
        assertTrue(answer.isHidden)

        // playing up to the first question's tick pauses the video and shows the question
        val video = page.findViewById<PolyvVideoView>(R.id.videoView)
        video.seekTo(30000)
        waitOnMainLooper { !answer.isHidden }
        assertFalse(video.isPlaying)

        // the page's answer goes to the server, which keeps it
        pageSays(answer, """{"type":"dati","params":{"option":"B","contentHtml":"goes","contentText":"goes"}}""")
        waitOnMainLooper { !question(9101)["myAnswer"].isJsonNull }
        assertEquals("B", question(9101)["myAnswer"].asString)

        // leaving from the confirm dialog reports the watch and closes the page
        val option = page.supportFragmentManager.fragments.single { it is OptionFragment }
        pageSays(option, """{"type":"quit","dialogType":"confirm"}""")
        waitOnMainLooper { page.isFinishing && server.hits.contains("xsd/studentapi/specialhomework/endToWatch") }
    }

    /** A tap (or two 100 ms apart) on [view], then the double-tap window passes. */
    private fun tap(view: View, twice: Boolean = false) {
        repeat(if (twice) 2 else 1) {
            if (it > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val time = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100f, 100f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun aTapOnTheVideoShowsOrHidesTheControlsAndADoubleTapPausesAndPlays() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SpecialCourseOptions.instance.with(host).start(JumpDoSpecialCourseBuilder().setStudentId("20001")
                .setClassId("701").setLessonId("7102").setActionType("0").setUseNewVersion("0"))
        val page = Robolectric.buildActivity(ProseminarActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val video = page.findViewById<PolyvVideoView>(R.id.videoView)
        val controls = page.findViewById<View>(R.id.proMediaController)
        waitOnMainLooper { controls.findViewById<TextView>(R.id.tv_title).text.toString() == "专题课：一般现在时" }
        page.findViewById<View>(R.id.flow_play_button).performClick()
        // once the video plays the controls hide
        waitOnMainLooper {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            video.isPlaying && !controls.isShown
        }
        tap(video)
        assertTrue(controls.isShown)
        // 倍速 → 1.5X closes the panel, says so and plays at 1.5
        controls.findViewById<View>(R.id.tv_speed).apply { assertTrue(isShown) }.performClick()
        waitOnMainLooper { page.mVideoSpeedDialogFragment.dialog?.isShowing == true }
        page.mVideoSpeedDialogFragment.requireDialog().findViewById<View>(R.id.tv_1_point_5).performClick()
        waitOnMainLooper { !page.mVideoSpeedDialogFragment.isAdded }
        assertEquals("已切换为1.5倍速播放", ShadowToast.getTextOfLatestToast())
        assertEquals(1.5f, video.speed)
        tap(video)
        assertFalse(controls.isShown)
        tap(video, twice = true)
        assertFalse(video.isPlaying)
        tap(video, twice = true)
        assertTrue(video.isPlaying)
    }

    /** What the screen last handed the page in the fragment's web view through showDialog. */
    private fun dialogShown(fragment: Fragment): org.json.JSONObject {
        val web = (fragment.requireView().findViewById<View>(R.id.container) as android.view.ViewGroup).getChildAt(0) as WebView
        val script = shadowOf(web).lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:showDialog( "))
        return org.json.JSONObject(script.removePrefix("javascript:showDialog( ").removeSuffix(" )"))
    }

    @Test
    fun aRightAnswerShowsItsCoinsAndTheVideoGoesOn() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SpecialCourseOptions.instance.with(host).start(JumpDoSpecialCourseBuilder().setStudentId("20001")
                .setClassId("701").setLessonId("7102").setActionType("0").setUseNewVersion("0"))
        val page = Robolectric.buildActivity(ProseminarActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val video = page.findViewById<PolyvVideoView>(R.id.videoView)
        val answer = page.supportFragmentManager.fragments.single { it is AnswerFragment }
        val title = page.findViewById<View>(R.id.proMediaController).findViewById<TextView>(R.id.tv_title)
        waitOnMainLooper { title.text.toString() == "专题课：一般现在时" }
        // on mobile data (Robolectric's network) the page asks first; the student plays on
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.flow_play_layout).visibility)
        page.findViewById<View>(R.id.flow_play_button).performClick()
        waitOnMainLooper { video.isPlaying }
        video.seekTo(30000)
        waitOnMainLooper { !answer.isHidden }

        // the question comes with its options (params.answers); the page answers with the one tapped, the right one:
        // it earns the question's 5 coins, "+5" over the coin animation
        val dialog = dialogShown(answer)
        assertEquals("dati", dialog.getString("type"))
        val option = dialog.getJSONObject("params").getJSONArray("answers").getJSONObject(1)
        pageSays(answer, org.json.JSONObject().put("type", "dati").put("params", org.json.JSONObject()
                .put("option", option.getString("option")).put("contentHtml", option.getString("contentHtml"))
                .put("contentText", option.getString("contentText"))).toString())
        val plus = answer.requireView().findViewById<TextView>(R.id.animTextView)
        waitOnMainLooper { plus.text.toString() == "+5" }
        assertNotNull(answer.requireView().findViewById<LottieAnimationView>(R.id.loadingView).composition)

        // when the coin animation ends the question closes and the video plays on
        waitOnMainLooper {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            answer.isHidden
        }
        assertTrue("playing=${video.isPlaying} inPlayback=${video.isInPlaybackState} completed=${video.isCompletedState} " +
                "at=${video.currentPosition}", video.isPlaying)
    }

    @Test
    fun backWhileAQuestionIsShownLeavesTheQuestionOn() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SpecialCourseOptions.instance.with(host).start(JumpDoSpecialCourseBuilder().setStudentId("20001")
                .setClassId("701").setLessonId("7102").setActionType("0").setUseNewVersion("0"))
        val page = Robolectric.buildActivity(ProseminarActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val video = page.findViewById<PolyvVideoView>(R.id.videoView)
        val answer = page.supportFragmentManager.fragments.single { it is AnswerFragment }
        val option = page.supportFragmentManager.fragments.single { it is OptionFragment }
        waitOnMainLooper { page.findViewById<View>(R.id.proMediaController).findViewById<TextView>(R.id.tv_title).text.toString() == "专题课：一般现在时" }
        page.findViewById<View>(R.id.flow_play_button).performClick()
        waitOnMainLooper { video.isPlaying }
        video.seekTo(30000)
        waitOnMainLooper { !answer.isHidden }

        page.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.isFinishing)
        assertTrue(option.isHidden)
        assertFalse(answer.isHidden)
    }
}
