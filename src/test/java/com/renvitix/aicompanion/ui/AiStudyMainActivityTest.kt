package com.renvitix.aicompanion.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.alibaba.android.arouter.launcher.ARouter
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.easefun.polyvsdk.video.PolyvVideoView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.ui.fragment.interactive.AnswerFragment
import com.renvitix.aicompanion.ui.fragment.interactive.CountdownFragment
import com.renvitix.aicompanion.ui.fragment.interactive.InteractionRedPkgFragment
import com.renvitix.aicompanion.utils.ws.AiCompanionWebSocketServer
import com.soldador.hybridcontainer.HybridUtil
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.tapAt
import com.soldador.newgrouplive.tapAtCentre
import com.soldador.hybridcontainer.base.AXXBaseWebFragment
import com.soldador.hybridcontainer.view.HybridWebView
import com.soldador.routerservice.AxxRouterManager
import com.soldador.weex.BridgePage
import com.solvadex.update.downloadH5Packages
import com.solvadex.InitBaseLib
import com.solvadex.routesFromThisApp
import com.solvadex.waitOnMainLooper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AiStudyMainActivityTest {
    private lateinit var server: AppServer
    private val http = OkHttpClient()

    @Before
    fun signIn() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        STBaseConstants.userInfo = StudentInfo().apply { userId = "20001" }
        for (router in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            router.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        AxxRouterManager.getInstance().initRouterManager(RuntimeEnvironment.getApplication())
        routesFromThisApp()
    }

    @After
    fun stopServer() {
        AiCompanionWebSocketServer.close()
        server.stop()
    }

    /** A call of the teacher's side of the replacement (or its channel state), answered with its body. */
    private fun teacher(path: String, vararg params: Pair<String, String>): JsonObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url("${server.address()}/ai/accompany/ws/$path").post(form).build()
        http.newCall(request).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    private fun joined(): Boolean = teacher("status").getAsJsonObject("body").getAsJsonArray("clients")
        .any { it.asJsonObject.get("roomKey")?.takeIf { key -> !key.isJsonNull }?.asString == "ai-room-8202" }

    private fun push(eventKey: String, position: String, playing: Boolean) {
        assertEquals(1, teacher("teacher/push", "roomKey" to "ai-room-8202", "eventKey" to eventKey,
            "currentPosition" to position, "videoStatus" to playing.toString(), "classStatus" to "true")
            .get("body").asInt)
    }

    /** The study screen as the lesson list opens it (a learning lesson's row), its video going (on mobile data). */
    private fun openStudy(): AiStudyMainActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AxxRouterManager.getInstance().build("/aicompanion/AxxAiLessonListActivity").withString("courseId", "8101").navigation(host)
        val list = Robolectric.buildActivity(AxxAiLessonListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (rows.adapter?.itemCount ?: 0) == 4 }
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 4000)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var intent: android.content.Intent? = null
        waitOnMainLooper { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        assertEquals(AiStudyMainActivity::class.java.name, intent!!.component!!.className)
        assertEquals("8202", intent!!.getStringExtra("lessonId"))

        val page = Robolectric.buildActivity(AiStudyMainActivity::class.java, intent).setup().get()
        val flow = page.findViewById<View>(R.id.flow_play_layout)
        waitOnMainLooper { flow.visibility == View.VISIBLE }
        page.findViewById<View>(R.id.flow_play_button).performClick()
        return page
    }

    @Test
    fun theLessonJoinsItsRoomAndTheTeachersStartAndPausePlayAndPauseTheVideo() {
        val page = openStudy()
        // waiting for the class: the socket logs in, joins the lesson's room and asks the teacher for the progress
        waitOnMainLooper { joined() }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.waitPlay).visibility)
        waitOnMainLooper { teacher("teacher/inbox", "teacherId" to "7001").getAsJsonArray("body").size() == 1 }
        assertEquals("JOIN", teacher("teacher/inbox", "teacherId" to "7001").getAsJsonArray("body")[0].asJsonObject.get("eventKey").asString)

        val video = page.findViewById<PolyvVideoView>(R.id.videoView)
        push("START", "12.5", true)
        waitOnMainLooper { video.isPlaying }
        assertEquals(12500, video.currentPosition)
        assertEquals(View.GONE, page.findViewById<View>(R.id.waitPlay).visibility)

        push("PAUSE", "20", false)
        waitOnMainLooper { !video.isPlaying }
        assertEquals(20000, video.currentPosition)
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAnswerInteractionShowsItsQuestionAndTheAnswerIsSubmitted() {
        // the teacher takes the class to the question at 1:30
        val page = interactionAt("90") { it is AnswerFragment }
        val looper = shadowOf(Looper.getMainLooper())
        val answer = page.supportFragmentManager.fragments.single { it is AnswerFragment }.requireView()
        assertEquals(View.VISIBLE, answer.findViewById<View>(R.id.tvAnswerC).visibility)
        assertEquals(View.INVISIBLE, answer.findViewById<View>(R.id.tvAnswerD).visibility)
        assertFalse(page.findViewById<PolyvVideoView>(R.id.videoView).isPlaying)

        looper.idleFor(Duration.ofSeconds(1))
        answer.findViewById<View>(R.id.tvAnswerB).performClick()
        // 提交 below the A-C row lies inside the window, under the finger
        tapAtCentre(answer.findViewById(R.id.tvSubmit))
        val coins = answer.findViewById<TextView>(R.id.tvCoinCount)
        waitOnMainLooper { coins.text.toString() == "+3" }
        assertEquals(View.VISIBLE, answer.findViewById<View>(R.id.ivAnswerResult).visibility)
        assertEquals(View.GONE, answer.findViewById<View>(R.id.answerErrorGroup).visibility)
        assertTrue(server.hits.contains("ai/accompany/course/question/submit"))
        // the result stands clear of the question's countdown
        val result = answer.findViewById<View>(R.id.llHasCoin)
        waitOnMainLooper { looper.idleFor(Duration.ofMillis(20)); result.isLaidOut && !result.isLayoutRequested }
        val top = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        assertTrue(top(result) + result.height <= top(answer.findViewById(R.id.tvAnswerCountdown)))
    }

    /** The teacher takes the class to [position] (after [beforeStart]); the interaction there shows its fragment. */
    private fun interactionAt(
        position: String,
        beforeStart: () -> Unit = {},
        shown: (androidx.fragment.app.Fragment) -> Boolean
    ): AiStudyMainActivity {
        val page = openStudy()
        waitOnMainLooper { joined() }
        beforeStart()
        push("START", position, true)
        val looper = shadowOf(Looper.getMainLooper())
        waitOnMainLooper {
            looper.idleFor(Duration.ofMillis(100))
            page.supportFragmentManager.fragments.any(shown)
        }
        return page
    }

    @Test
    fun theCountdownAndTheRedPacketShowTheirFragmentsAndPauseTheVideo() {
        val countdown = interactionAt("30") { it is CountdownFragment }
        val time = countdown.supportFragmentManager.fragments.single { it is CountdownFragment }.requireView()
            .findViewById<TextView>(R.id.tvMusicCountdown)
        assertTrue(time.text.toString() == "01:00" || time.text.toString() == "00:59")
        assertFalse(countdown.findViewById<PolyvVideoView>(R.id.videoView).isPlaying)
        AiCompanionWebSocketServer.close()
        waitOnMainLooper { !joined() }

        val redPacket = interactionAt("60") { it is InteractionRedPkgFragment }
        assertFalse(redPacket.findViewById<PolyvVideoView>(R.id.videoView).isPlaying)
    }

    @Test
    fun theTeacherMovingOnToTheNextInteractionTakesTheEarlierOneAway() {
        // the countdown at 0:30 is still up when the teacher starts the class again at the red packet at 1:00
        val page = interactionAt("30") { it is CountdownFragment }
        push("START", "60", true)
        val looper = shadowOf(Looper.getMainLooper())
        waitOnMainLooper {
            looper.idleFor(Duration.ofMillis(100))
            page.supportFragmentManager.fragments.any { it is InteractionRedPkgFragment }
        }
        assertTrue(page.supportFragmentManager.fragments.none { it is CountdownFragment })
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    fun aRedPacketTakesTapsInItsWindowAndSubmitsTheirCount() {
        // Robolectric's choreographer moves the clock on by a frame each time a frame is asked for; the
        // packet's breathing runs on until its tap window ends, so one idle would run the whole window.
        // Paused, frames come only as the test moves the clock.
        val page = interactionAt("60", { ShadowChoreographer.setPaused(true) }) { it is InteractionRedPkgFragment }
        val looper = shadowOf(Looper.getMainLooper())
        val packet = page.supportFragmentManager.fragments.single { it is InteractionRedPkgFragment }.requireView()
        // it rises, shakes and counts 3, 2, 1; then its tap window opens
        val tip = packet.findViewById<TextView>(R.id.tvGetCoinTip)
        waitOnMainLooper {
            looper.idleFor(Duration.ofMillis(100))
            tip.text.toString() == "5秒关闭"
        }
        assertFalse(server.hits.contains("ai/accompany/course/question/submit"))
        val get = packet.findViewById<View>(R.id.flGet)
        // the packet, its countdown and its tip show together; the opened packet's coins not yet
        assertTrue(get.isShown && packet.findViewById<View>(R.id.tvTime).isShown && tip.isShown)
        assertTrue("the packet has a size a finger can tap", get.width > 0 && get.height > 0)
        assertFalse(packet.findViewById<View>(R.id.llHasCoin).isShown)
        // three taps where the packet stands: it stays under the finger (each burst is laid out before the next tap)
        val at = IntArray(2).also { get.getLocationInWindow(it) }
        repeat(3) {
            tapAt(page, at[0] + get.width / 2f, at[1] + get.height / 2f)
            looper.idleFor(Duration.ofMillis(50))
        }
        assertEquals("3", packet.findViewById<TextView>(R.id.tvCount).text.toString())
        // the window closes: the three taps are submitted, a coin each
        val coins = packet.findViewById<TextView>(R.id.tvCoinCount)
        waitOnMainLooper {
            looper.idleFor(Duration.ofMillis(100))
            coins.text.toString() == "+3"
        }
        // the opened packet shows its coins in place of the packet
        assertTrue(coins.isShown)
        assertFalse(get.isShown)
    }

    @Test
    fun theHeartbeatReconnectsAfterThreeMissedReplies() {
        openStudy()
        waitOnMainLooper { joined() }
        val looper = shadowOf(Looper.getMainLooper())
        fun opened() = teacher("status").getAsJsonObject("body").get("opened").asInt
        fun tick() {
            looper.idleFor(Duration.ofSeconds(4))
            Thread.sleep(300)
        }
        // a heartbeat every 4 s, answered; then the link goes silent
        tick()
        teacher("status", "silent" to "true")
        tick()
        // two ticks without a reply: still the same connection
        tick()
        tick()
        assertEquals(1, opened())
        // the third: it connects again, logs in and joins the room again
        tick()
        waitOnMainLooper { opened() == 2 && joined() }
    }

    /** The container fragment showing [pageName] (package "ai", after the start's download) and its page's bridge. */
    private fun aiPage(page: AiStudyMainActivity, pageName: String): BridgePage {
        waitOnMainLooper { page.supportFragmentManager.fragments.any { it is AXXBaseWebFragment && it.pageName == pageName && it.view != null } }
        val fragment = page.supportFragmentManager.fragments.single { it is AXXBaseWebFragment && it.pageName == pageName }
        val web = fragment.requireView().findViewById<android.view.ViewGroup>(com.soldador.hybridcontainer.R.id.llContainer).getChildAt(0) as HybridWebView
        assertTrue(java.io.File(shadowOf(web).lastLoadedUrl.removePrefix("file://")).isFile)
        return BridgePage(web)
    }

    @Test
    fun aPushedQuestionIsAnsweredOnItsPageWhichClosesBackToTheVideo() {
        downloadH5Packages(server)
        HybridUtil.init()
        // the question at 1:50 is the pushed kind (source 1): its page gets the question and answers with an option it was handed
        val page = interactionAt("110") { it is AXXBaseWebFragment }
        val question = aiPage(page, "commonAnswer.html")
        val data = JSONObject(question.awaitAnswer(question.callObjC("hbdPage", "getCurrentParams")))
        assertEquals("What colour is the coat?", data.getString("topicContent"))
        val option = data.getJSONArray("topicOptionList").getJSONObject(0).getString("optionValue")
        val reply = JSONObject(question.awaitAnswer(question.callObjC("hbdNetwork", "fetchData", JSONObject()
            .put("url", "ai/accompany/course/question/submit").put("functionName", "post").put("contentType", "json")
            .put("param", JSONObject().put("lessonId", data.getString("lessonId")).put("courseId", data.getString("courseId"))
                .put("studentId", data.getString("studentId")).put("myAnswer", option).put("position", data.getString("position"))
                .put("interactType", data.getString("interactType"))))))
        assertEquals(1, JSONObject(reply.getString("data")).getJSONObject("body").getInt("result"))
        // closing it takes the page away and the video plays on
        question.callObjC("hbdPage", "closePage", "commonAnswer.html")
        val video = page.findViewById<PolyvVideoView>(R.id.videoView)
        waitOnMainLooper { page.supportFragmentManager.fragments.none { it is AXXBaseWebFragment } && video.isPlaying }
    }
}
