package com.soldador.newgrouplive.ui.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.sendAs
import com.google.gson.JsonObject
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.assertReachable
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.tapAt
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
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
import org.robolectric.annotation.Config
import java.time.Duration

/** The live room once its class ends (the rating of its teachers) and its homework closes (the diamonds). */
@RunWith(RobolectricTestRunner::class)
class NewLiveGroupLiveAfterClassTest {
    private lateinit var server: AppServer
    private val rooms = mutableListOf<org.robolectric.android.controller.ActivityController<NewLiveGroupLiveActivity>>()

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() {
        // the rooms opened close, as leaving them does
        rooms.forEach { it.pause().stop().destroy() }
        IGslImManager.enableSubGroupMessageFilter = false
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        stopServer(server)
    }

    private fun openRoom(diyLessonId: String): NewLiveGroupLiveActivity {
        val (_, intent) = enterLesson(diyLessonId)
        val room = Robolectric.buildActivity(NewLiveGroupLiveActivity::class.java, intent).setup().also { rooms += it }.get()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        return room
    }

    private fun teacherSends(type: Int, data: JSONObject) {
        val body = JSONObject().put("code", type).put("message", "").put("messageId", "msg-$type").put("data", data.toString())
        val signal = JSONObject().put("type", type).put("code", "sig-$type").put("sendUserId", "tea_2001").put("body", body.toString())
        sendAs(server, 13876, "tea_2001", "$type|$signal")
    }

    private fun waitWithClock(done: () -> Boolean) = waitOnMainLooper(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private fun LiveCourseTeacherEvaluationView.tags() = findViewById<LinearLayout>(R.id.ll_tag_parent).let { tags ->
        (0 until tags.childCount).map { tags.getChildAt(it) as TextView }
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    fun whenTheClassEndsTheStudentRatesBothTeachersWithTheServersTagsAndTheServerKeepsTheRating() {
        val screen = openRoom("9202")
        // the system tells the room it is online (a rating is sent only then)
        screen.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        teacherSends(1000002, JSONObject().put("roomId", "13800"))
        // the lesson's rules after the lecturer's class: the rating, which the student has not given yet
        val rating = { screen.window.decorView.findViewById<View>(R.id.newlive_course_evaluation) as? LiveCourseEvaluationView }
        waitWithClock { rating() != null }
        val lecturer = rating()!!.findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_teacher_comment)
        assertEquals("王老师", lecturer.findViewById<TextView>(R.id.tv_teacher_name).text.toString())
        // 完成 waits for a face and a tag: a finger on it before them neither rates nor moves on to the tutor
        val complete = lecturer.findViewById<View>(R.id.tv_complete)
        waitWithClock { complete.width > 0 }
        listOf(R.id.rl_comment_level_1, R.id.rl_comment_level_3, R.id.tv_complete).forEach { assertReachable(lecturer.findViewById(it)) }
        assertFalse(complete.isEnabled)
        val at = IntArray(2).also { complete.getLocationInWindow(it) }
        tapAt(screen, at[0] + complete.width / 2f, at[1] + complete.height / 2f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(View.VISIBLE, lecturer.visibility)
        assertFalse(server.hits.any { it.endsWith("user/course/evaluation/save") })
        lecturer.findViewById<View>(R.id.rl_comment_level_3).performClick()
        assertEquals(listOf("讲解清楚", "亲切关心"), lecturer.tags().map { it.text.toString() })
        lecturer.tags()[1].performClick()
        lecturer.findViewById<View>(R.id.tv_complete).performClick()

        // the tutor's card comes forward; submitting it saves both ratings
        val tutor = rating()!!.findViewById<LiveCourseTeacherEvaluationView>(R.id.tc_tutor_comment)
        waitWithClock { lecturer.visibility == View.GONE }
        assertEquals("李老师", tutor.findViewById<TextView>(R.id.tv_teacher_name).text.toString())
        tutor.findViewById<View>(R.id.rl_comment_level_2).performClick()
        assertEquals(listOf("回复较慢"), tutor.tags().map { it.text.toString() })
        tutor.tags()[0].performClick()
        // the server turns the first save down (it holds a rating already, taken off again): the card stays to be
        // sent again, and each face still offers its own tags
        val evaluations = server.store().data().getAsJsonObject("ngafterclass").getAsJsonObject("evaluations")
        synchronized(server.store()) { evaluations.add("9202", JsonObject().apply { add("20001", JsonObject()) }) }
        val submit = tutor.findViewById<View>(R.id.tv_complete)
        submit.performClick()
        waitWithClock { server.hits.any { it.endsWith("user/course/evaluation/save") } && submit.isEnabled }
        synchronized(server.store()) { evaluations.remove("9202") }
        tutor.findViewById<View>(R.id.rl_comment_level_3).performClick()
        assertEquals(listOf("答疑及时"), tutor.tags().map { it.text.toString() })
        tutor.findViewById<View>(R.id.rl_comment_level_2).performClick()
        tutor.tags()[0].performClick()
        submit.performClick()
        val kept = {
            synchronized(server.store()) {
                server.store().data().getAsJsonObject("ngafterclass").getAsJsonObject("evaluations")
                    .getAsJsonObject("9202")?.getAsJsonObject("20001")?.deepCopy()
            }
        }
        waitWithClock { kept() != null }
        val saved = kept()!!.getAsJsonArray("evaluationList").map { it.asJsonObject }
        assertEquals(listOf(71, 72), saved.map { it.get("teacherId").asInt })
        assertEquals(listOf(1, 2), saved.map { it.get("evaluationType").asInt })
        assertEquals(listOf(14, 52), saved.map { it.getAsJsonArray("tagList")[0].asJsonObject.get("evaluationTagId").asInt })
        waitWithClock { rating()!!.findViewById<View>(R.id.rlSubmitSuccess).visibility == View.VISIBLE }

        // closing the thanks takes the rating off the room
        rating()!!.findViewById<View>(R.id.tvWell).performClick()
        waitWithClock { rating() == null }
    }

    @Test
    fun whenTheLecturerEndsABigClassNotLiveOnSiteItsCoverShowsTheBigClassEndPicture() {
        val screen = openRoom("9202")
        waitWithClock { RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING }
        // a big class on the lecturer's line, not a site-live room
        assertTrue(RoomModel.getInstance().roomMode == Mode.BIG_CLASS && !RoomModel.getInstance().siteLive)
        teacherSends(1000002, JSONObject().put("roomId", "13800"))
        val cover = screen.findViewById<BigClassCover>(R.id.teacherCoverContainer)
        waitWithClock { cover.findViewById<TextView>(R.id.tvLiveNotStart).text.toString() == "本节课已结束" }
        assertEquals(R.drawable.newlive_bigclass_live_end,
            shadowOf(cover.findViewById<ImageView>(R.id.imgCover).drawable).createdFromResId)
    }

    @Test
    fun closingTheHomeworkShowsTheStudentsDiamondsFromTheServer() {
        val screen = openRoom("9202")
        val toolbar = screen.findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)
        teacherSends(1000029, JSONObject().put("logId", "hw-601"))
        val homework = { screen.supportFragmentManager.findFragmentByTag("HomeworkFragment") }
        waitWithClock { homework()?.isVisible == true }
        assertFalse(toolbar.findViewById<TextView>(R.id.tv_diamond_num).text.toString() == "6")

        homework()!!.requireView().findViewById<View>(R.id.iv_close_hwork).performClick()
        waitWithClock { toolbar.findViewById<TextView>(R.id.tv_diamond_num).text.toString() == "6" }
        assertEquals(View.VISIBLE, toolbar.findViewById<View>(R.id.fl_diamond).visibility)
        assertFalse(homework()!!.isVisible)
    }

    private fun View.findWebView(): android.webkit.WebView = when (this) {
        is android.webkit.WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findWebView() }.getOrNull() }
        else -> throw NoSuchElementException()
    }

    @Test
    fun homeworkCollectedWhileThePageWaitsForAPhotoAnswersThePagesPhotoRequest() {
        val screen = openRoom("9202")
        teacherSends(1000029, JSONObject().put("logId", "hw-602"))
        val homework = { screen.supportFragmentManager.findFragmentByTag("HomeworkFragment") }
        waitWithClock { homework()?.isVisible == true }
        val web = homework()!!.requireView().findWebView()
        val page = shadowOf(web).getJavascriptInterface("JSBridge") as BaseJavascriptInterface
        page.send2Na("axxTol://newGroupLive", "takeLivePhoto", "cb-photo", "{\"questionId\":\"q-1\",\"leftNum\":\"3\"}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // the tutor collects the homework: the page's photo request is answered as done
        teacherSends(1000030, JSONObject().put("logId", "hw-602"))
        waitWithClock { shadowOf(web).lastEvaluatedJavascript?.contains("cb-photo") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("SUCCESS"))
    }
}
