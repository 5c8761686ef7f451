package com.soldador.newgrouplive.ui.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import appserver.AppServer
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.sendAs
import com.google.gson.JsonObject
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.weex.hy.GSWebView
import com.solvadex.waitOnMainLooper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** What the live room reports to the server (its entry, going to the background) and asks back (a ranking, the last question). */
@RunWith(RobolectricTestRunner::class)
class NewLiveGroupLiveReportsTest {
    private lateinit var server: AppServer
    private var controller: ActivityController<NewLiveGroupLiveActivity>? = null
    private var transfer: TransferActivity? = null

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        stopServer(server)
    }

    private fun openRoom(): NewLiveGroupLiveActivity {
        val (entry, room) = enterLesson("9202")
        transfer = entry
        controller = Robolectric.buildActivity(NewLiveGroupLiveActivity::class.java, room).setup()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        return controller!!.get()
    }

    private fun waitWithClock(done: () -> Boolean) = waitOnMainLooper(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private fun kept(name: String) = synchronized(server.store()) {
        server.store().data().getAsJsonObject("ngreports").getAsJsonArray(name).map { it.asJsonObject }
    }

    private fun report(vararg fields: Pair<String, String>) = JsonObject().apply { fields.forEach { addProperty(it.first, it.second) } }

    /** A teacher's interaction signal on the "big code" channel 1000100, sent in the given room. */
    private fun teacherSends(roomId: Int, code: Int, data: JSONObject, channel: Int = 1000100) {
        val body = JSONObject().put("code", code).put("message", "").put("data", data.toString())
        val signal = JSONObject().put("type", channel).put("code", "sig-$code").put("sendUserId", "tea_2001")
            .put("body", body.toString())
        sendAs(server, roomId, "tea_2001", "$channel|$signal")
    }

    @Test
    fun theStudentsEntryAndTheRoomGoingToTheBackgroundAndBackAreKeptByTheServer() {
        openRoom()
        // the entry reports the student entering the class room of a living lesson
        waitWithClock { kept("entries").isNotEmpty() }
        val entry = kept("entries").single()
        assertEquals(listOf("20001", "13876", "13800", "9202"),
            listOf("axgStudentId", "roomId", "parentRoomId", "diyLessonId").map { entry.get(it).asString })
        // the app goes to the background (the entry page, finished, stops too) and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(transfer!!)
        controller!!.pause().stop()
        waitWithClock { kept("statusReports").isNotEmpty() }
        controller!!.restart().resume()
        waitWithClock { kept("statusReports").size == 2 }
        assertEquals(listOf(report("axgStudentId" to "20001", "diyLessonId" to "9202", "status" to "2"),
            report("axgStudentId" to "20001", "diyLessonId" to "9202", "status" to "1")), kept("statusReports"))
    }

    @Test
    fun aRedPacketOpenedShowsItsRankingOnceTheServerCountsItsOpeners() {
        val room = openRoom()
        teacherSends(13876, 1000043, JSONObject().put("interactLogId", "red-201").put("roomId", "13876"), channel = 1000043)
        waitWithClock { room.supportFragmentManager.findFragmentByTag("InteractionRedPkgFragment")?.isVisible == true }
        val red = room.supportFragmentManager.findFragmentByTag("InteractionRedPkgFragment")!!.requireView()
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) }
        val get = red.findViewById<View>(R.id.flGet)
        get.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        get.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100))
        waitWithClock { red.findViewById<TextView>(R.id.tvCoinCount).text.toString() == "+8" }
        // the opened packet closes after 5 s and the room asks how many opened it: one, so its ranking shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        waitWithClock { room.supportFragmentManager.findFragmentByTag("InteractiveRedRankingFragment")?.isVisible == true }

        // the ranking page (rankingList.html of package tol) gets the push from the room, lists who opened it, and closes
        val ranking = room.supportFragmentManager.findFragmentByTag("InteractiveRedRankingFragment")!!
        val web = ranking.requireView().findViewById<android.view.ViewGroup>(R.id.ll_web_root).getChildAt(0) as GSWebView
        assertTrue(shadowOf(web).lastLoadedUrl.let { it.startsWith("file:///") && it.endsWith("/tol/rankingList.html") })
        val pageData = JSONObject(pageCalls(web, "getData")).getJSONObject("pageData")
        assertEquals("red-201", pageData.getString("pushLogId"))
        val list = JSONObject(pageCalls(web, "gsFetch", JSONObject().put("url", "lol/learning/studentApp/ranking/list").put("method", 1)
            .put("requestParam", JSONObject().put("pushLogId", pageData.getString("pushLogId"))))).getJSONArray("data")
        assertEquals("20001", list.getJSONObject(0).getString("axgStudentId"))
        pageCalls(web, "gsPop")
        waitWithClock { ranking.isHidden }
    }

    /** A call of the ranking page to the room's module ("newGroupLive", through the page's GSHybrid), and its answer. */
    private fun pageCalls(web: GSWebView, functionName: String, param: JSONObject = JSONObject()): String {
        val hybrid = shadowOf(web).getJavascriptInterface("GSHybrid")
        val name = "cb_$functionName"
        hybrid.javaClass.getMethod("dealWithHyEvent", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(hybrid, "newGroupLive", JSONObject().put("functionName", functionName).put("param", param).toString(), name)
        waitWithClock { shadowOf(web).lastEvaluatedJavascript?.startsWith("$name(") == true }
        return org.json.JSONTokener(shadowOf(web).lastEvaluatedJavascript.removePrefix("$name(").removeSuffix(")")).nextValue() as String
    }

    @Test
    fun aVoteThatDidNotReachTheRoomIsFetchedAgainOnRetry() {
        val room = openRoom()
        // the lecturer's vote goes out in the lecture room, which this class room's channel does not carry
        teacherSends(13800, 1000005, JSONObject().put("interactLogId", "vote-101").put("interactType", 1)
            .put("roomId", "13800").put("templateCode", "VOTE_TEMPLATE_3"))
        val vote = { room.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as? InteractionVoteFragment }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(vote()?.isVisible == true)
        // the toolbar's question popup: its retry button asks the room to fetch the last question again
        room.onRetryInteractionQuestion()
        waitWithClock { vote()?.isVisible == true }
    }
}
