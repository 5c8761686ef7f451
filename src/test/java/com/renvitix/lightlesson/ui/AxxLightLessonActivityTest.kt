package com.renvitix.lightlesson.ui

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brararel.base.STBaseConstants
import com.renvitix.lightlesson.R
import com.renvitix.lightlesson.ui.view.AnchorSeekBar
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.routerservice.AxxRouterManager
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AxxLightLessonActivityTest {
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

    @Test
    fun theClassListsItsLessonsAndAnOpenOneLoadsItsLesson() {
        // the study tab's light-lesson card opens the list by its route, with the class
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxRouterManager.getInstance().build("/lightlesson/AxxLightLessonActivity").withString("classId", "3201").navigation(host)
        val page = Robolectric.buildActivity(AxxLightLessonActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (list.adapter?.itemCount ?: 0) == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        assertEquals("轻课·自然拼读", page.findViewById<TextView>(R.id.lightlessonTitle).text.toString())
        assertEquals("共3讲", page.findViewById<TextView>(R.id.lightlessonCount).text.toString())

        // a locked lesson does not open
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("先完成讲次视频里面的所有题目，才能学本讲", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(page).nextStartedActivity)

        // an open one opens the answer screen, which loads the lesson's video from the server
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(AxxLightLessonsAnswerActivity::class.java.name, intent.component!!.className)
        assertEquals("3201", intent.getStringExtra("classId"))
        val answer = Robolectric.buildActivity(AxxLightLessonsAnswerActivity::class.java, intent).setup().get()
        val title = answer.findViewById<TextView>(R.id.tv_title)
        waitOnMainLooper { title.text.toString() == "字母 B 的发音" }
        // on mobile data (the test's network) the video waits for the student's go-ahead
        assertEquals(android.view.View.VISIBLE, answer.findViewById<android.view.View>(R.id.flow_play_layout).visibility)
        assertTrue(server.hits.contains("light/course/lesson/detail"))
        assertTrue(answer.supportFragmentManager.fragments.single { it is AxxNewInteractionAnswerFragment }.isHidden)
    }

    @Test
    fun aLessonPlayedToItsEndSavesItsProgressAndAsksForItsResult() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxRouterManager.getInstance().build("/lightlesson/AxxLightLessonActivity").withString("classId", "3201").navigation(host)
        val page = Robolectric.buildActivity(AxxLightLessonActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (list.adapter?.itemCount ?: 0) == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val answer = Robolectric.buildActivity(AxxLightLessonsAnswerActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val flow = answer.findViewById<android.view.View>(R.id.flow_play_layout)
        waitOnMainLooper { flow.visibility == android.view.View.VISIBLE }
        answer.findViewById<android.view.View>(R.id.flow_play_button).performClick()
        // the 30 s video (its file's length) plays through, its position reported as it goes
        val video = answer.findViewById<com.easefun.polyvsdk.video.PolyvVideoView>(R.id.videoView)
        waitOnMainLooper { video.isPlaying }
        assertEquals(30000, video.duration)
        val looper = shadowOf(Looper.getMainLooper())
        repeat(62) {
            Thread.sleep(120)
            looper.idleFor(Duration.ofMillis(500))
        }
        waitOnMainLooper { server.hits.contains("light/course/question/result") }
        val lesson = server.store().data().getAsJsonObject("aicompanion").getAsJsonArray("lightClasses")[0].asJsonObject
            .getAsJsonArray("lessons")[0].asJsonObject
        waitOnMainLooper { lesson.get("videoTime").asLong == 30000L }
        // finished: the position saved is 0, so the lesson starts again from the beginning
        assertEquals(0L, lesson.get("lastTimeWatchDuration").asLong)
    }

    /**
     * What the interactive page sends through its bridge (JSBridge.send2Na in the fragment's web view); the scripts
     * don't run here, so the call is made as the page would make it. Returns the response the page gets, if any.
     */
    private fun pageCalls(answer: AxxLightLessonsAnswerActivity, action: String, data: String, responds: Boolean): JSONObject? {
        val web = pageView(answer)
        val bridge = shadowOf(web).getJavascriptInterface("JSBridge") as BaseJavascriptInterface
        bridge.send2Na("axxTol://newGroupLive", action, "cb_$action", data)
        if (!responds) {
            shadowOf(Looper.getMainLooper()).idle()
            return null
        }
        waitOnMainLooper { shadowOf(web).lastEvaluatedJavascript?.contains("cb_$action") == true }
        val sent = JSON.parseObject(shadowOf(web).lastEvaluatedJavascript!!.removePrefix("javascript:response2Js(").removeSuffix(")"))
        return sent["data"].let { if (it is String) JSON.parseObject(it) else it as JSONObject }
    }

    private fun pageView(answer: AxxLightLessonsAnswerActivity): WebView {
        val fragment = answer.supportFragmentManager.fragments.single { it is AxxNewInteractionAnswerFragment }
        val x5 = fragment.requireView().findViewById<FrameLayout>(R.id.fl_web_root_h5).getChildAt(0) as com.tencent.smtt.sdk.WebView
        return x5.view as WebView
    }

    /** Runs the clock in steps short enough for the progress timer (a real thread) to see each tick's window. */
    private fun playUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(100) {
            if (done()) return
            Thread.sleep(110)
            looper.idleFor(Duration.ofMillis(150))
        }
        check(done()) { "not reached" }
    }

    @Test
    fun aQuestionAtItsTimeIsAnsweredOnItsPageAndTheLessonsResultComesAtTheEnd() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxRouterManager.getInstance().build("/lightlesson/AxxLightLessonActivity").withString("classId", "3202").navigation(host)
        val page = Robolectric.buildActivity(AxxLightLessonActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (list.adapter?.itemCount ?: 0) == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val answer = Robolectric.buildActivity(AxxLightLessonsAnswerActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val flow = answer.findViewById<android.view.View>(R.id.flow_play_layout)
        waitOnMainLooper { flow.visibility == android.view.View.VISIBLE }
        answer.findViewById<android.view.View>(R.id.flow_play_button).performClick()
        val video = answer.findViewById<com.easefun.polyvsdk.video.PolyvVideoView>(R.id.videoView)
        waitOnMainLooper { video.isPlaying }
        val fragment = answer.supportFragmentManager.fragments.single { it is AxxNewInteractionAnswerFragment }
        val looper = shadowOf(Looper.getMainLooper())

        // the question's page opens at its time (10 s) and holds the video
        looper.idleFor(Duration.ofMillis(9500))
        playUntil { !fragment.isHidden }
        assertFalse(video.isPlaying)
        assertTrue(video.currentPosition in 10000..10300)
        assertTrue(shadowOf(pageView(answer)).lastLoadedUrl.endsWith("/tol/qkInteractive.html"))

        // the page asks for its question, hands back the judged answer and closes; the tick shows it answered
        val question = pageCalls(answer, "getInteractiveResult", "{}", true)!!
        assertEquals("8304", question.getString("lessonId"))
        assertEquals("9304", question.getJSONObject("question").getString("topicId"))
        pageCalls(answer, "returnSubmitResult", """{"status":1}""", false)
        val ticks = answer.javaClass.getDeclaredField("tickDataList").apply { isAccessible = true }.get(answer)
                as List<com.easefun.polyvsdk.player.proseminar.TickSeekBar.TickData>
        assertEquals("1", ticks.single().tag)
        pageCalls(answer, "gsPop", """{"dismiss":0}""", false)
        assertTrue(fragment.isHidden)
        assertTrue(video.isPlaying)

        // at its end the progress is saved and the lesson's result asked; its report page gets it
        looper.idleFor(Duration.ofMillis(30000L - video.currentPosition - 1500))
        playUntil { server.hits.contains("light/course/question/result") }
        waitOnMainLooper { !fragment.isHidden }
        assertTrue(shadowOf(pageView(answer)).lastLoadedUrl.endsWith("/tol/qkStudyReport.html"))
        val result = pageCalls(answer, "getInteractiveParams", "{}", true)!!
        assertEquals(1, result.getIntValue("choiceQuestionCount"))
        assertEquals(3, result.getIntValue("choiceQuestionGold"))
        val lesson = server.store().data().getAsJsonObject("aicompanion").getAsJsonArray("lightClasses")[1].asJsonObject
            .getAsJsonArray("lessons")[0].asJsonObject
        waitOnMainLooper { lesson.get("videoTime").asLong == 30000L }
        assertEquals(0L, lesson.get("lastTimeWatchDuration").asLong)
    }

    @Test
    fun ticksSetOnALaidOutBarStandAtTheirProgress() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = AnchorSeekBar(host, Robolectric.buildAttributeSet().addAttribute(android.R.attr.thumb, "@drawable/lightlesson_seek_thumb").build())
        bar.max = 100
        host.setContentView(FrameLayout(host).apply { addView(bar, FrameLayout.LayoutParams(300, 48)) })
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(100))
        val tick = com.easefun.polyvsdk.player.proseminar.TickSeekBar.TickData(0L, 0, "0").apply { progress = 50f }
        bar.setTicks(mutableListOf(tick))
        looper.idleFor(Duration.ofMillis(100))
        val halfBitmap = android.graphics.BitmapFactory.decodeResource(host.resources, R.drawable.lightlesson_done).width / 2
        assertEquals(150f - halfBitmap, tick.cx, 0.01f)
    }

    /** A 300 px bar with the given side padding, laid out in a screen, holding one tick at progress (max 100). */
    private fun barWithTick(sides: Int, progress: Float): Pair<AnchorSeekBar, com.easefun.polyvsdk.player.proseminar.TickSeekBar.TickData> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = AnchorSeekBar(host, Robolectric.buildAttributeSet().addAttribute(android.R.attr.thumb, "@drawable/lightlesson_seek_thumb").build())
        bar.max = 100
        bar.setPadding(sides, 0, sides, 0)
        val tick = com.easefun.polyvsdk.player.proseminar.TickSeekBar.TickData(0L, 0, "0").apply { this.progress = progress }
        bar.setTicks(mutableListOf(tick))
        host.setContentView(FrameLayout(host).apply { addView(bar, FrameLayout.LayoutParams(300, 48)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return bar to tick
    }

    @Test
    fun ticksOnAPaddedBarStandAlongItsTrack() {
        val (bar, tick) = barWithTick(30, 25f)
        // the track runs from 30 to 270, so a quarter of it ends at 90
        val halfBitmap = android.graphics.BitmapFactory.decodeResource(bar.resources, R.drawable.lightlesson_done).width / 2
        assertEquals(90f - halfBitmap, tick.cx, 0.01f)
    }

    @Test
    fun aTouchOnATickThatAParentTakesOverClicksNothing() {
        val (bar, tick) = barWithTick(0, 50f)
        val clicks = mutableListOf<String>()
        bar.setOnTickClickListener(object : com.easefun.polyvsdk.player.proseminar.TickSeekBar.OnTickClickListener {
            override fun onTickClick(tickData: com.easefun.polyvsdk.player.proseminar.TickSeekBar.TickData) { clicks.add("tick") }
            override fun onSeekBarClick(): Boolean { clicks.add("bar"); return true }
        })
        // a scrolling parent that intercepts the gesture sends the bar a CANCEL instead of an UP
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_DOWN, tick.cx, 24f, 0))
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 50L, android.view.MotionEvent.ACTION_CANCEL, tick.cx, 24f, 0))
        assertEquals(emptyList<String>(), clicks)
    }
}
