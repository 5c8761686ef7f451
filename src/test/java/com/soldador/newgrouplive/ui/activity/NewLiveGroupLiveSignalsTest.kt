package com.soldador.newgrouplive.ui.activity

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.sendAs
import com.google.gson.JsonArray
import com.soldador.axxolcomm.web.bridge.BaseJavascriptInterface
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.assertReadable
import com.soldador.newgrouplive.boxInWindow
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.tapAtCentre
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.ui.dialog.SettlementDialogFragment
import com.soldador.newgrouplive.ui.extension.PushCourseContainer
import com.soldador.newgrouplive.ui.interaction.NewInteractionAnswerFragment
import com.soldador.newgrouplive.ui.room.praise.PraiseView
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.json.JSONArray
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
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The teacher's signals in the live room, sent through the live core's channel stand-in, and the room's answers. */
@RunWith(RobolectricTestRunner::class)
class NewLiveGroupLiveSignalsTest {
    private lateinit var server: AppServer

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() {
        // the room's IM and signal channels and its room go, as the live core's own tests leave them; a small-group
        // room's sub-group filter of the IM (kept by the live core) is lifted
        IGslImManager.enableSubGroupMessageFilter = false
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        stopServer(server)
    }

    /** The room of a lesson, entered from the study center, once its signal channel is connected. */
    private fun openRoom(diyLessonId: String): NewLiveGroupLiveActivity {
        val (_, intent) = enterLesson(diyLessonId)
        val room = Robolectric.buildActivity(NewLiveGroupLiveActivity::class.java, intent).setup().get()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        return room
    }

    /** A teacher's signal of the given channel type whose body carries the code and its data, as the live core sends it. */
    private fun teacherSends(type: Int, code: Int, data: JSONObject) {
        val body = JSONObject().put("code", code).put("message", "").put("messageId", "msg-$code").put("data", data.toString())
        val signal = JSONObject().put("type", type).put("code", "sig-$code").put("sendUserId", "tea_2001").put("body", body.toString())
        sendAs(server, 13876, "tea_2001", "$type|$signal")
    }

    /** The room's interaction signals (hands-up, praise, PK ...) travel on the "big code" channel 1000100. */
    private fun interaction(code: Int, data: JSONObject) = teacherSends(1000100, code, data)

    private fun waitWithClock(done: () -> Boolean) = waitOnMainLooper(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    private fun signals() = synchronized(server.store()) { server.store().data().getAsJsonObject("ngsignals").deepCopy() }

    private fun View.findWebView(): android.webkit.WebView = when (this) {
        is android.webkit.WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findWebView() }.getOrNull() }
        else -> throw NoSuchElementException()
    }

    @Test
    fun anAnswerCardOpensTheH5PageWhoseAnswerTheServerKeepsAndTakingItBackClosesIt() {
        val screen = openRoom("9202")
        val question = JSONObject().put("exciseId", "e-501").put("exciseLogId", "ex-501").put("topicType", "1")
            .put("roomId", "13800").put("showPKProgress", 0)
        teacherSends(1000101, 1000101, question)
        val card = { screen.supportFragmentManager.fragments.filterIsInstance<NewInteractionAnswerFragment>().firstOrNull() }
        waitWithClock { card()?.isVisible == true }
        assertEquals("ex-501", RoomModel.getInstance().roomStatus.teachingExerciseLogId)

        // the page saves its answer through the bridge's gsFetch; the server keeps it for the student
        val page = shadowOf(card()!!.requireView().findWebView()).getJavascriptInterface("JSBridge") as BaseJavascriptInterface
        val save = JSONObject().put("method", "1").put("url", NewGroupLiveApi.NEW_LIVE_SUBMIT_EVALUATE)
            .put("requestParam", JSONObject().put("logId", "ex-501").put("answers", JSONArray().put("C")))
        page.send2Na("axxTol://newGroupLive", "gsFetch", "cb-1", save.toString())
        // (the server counts a hit before its answer is kept: the answer itself is waited for)
        val kept = {
            synchronized(server.store()) { server.store().data().getAsJsonObject("ngrooms").getAsJsonObject("answers")
                ?.getAsJsonObject("ex-501")?.get("20001") }
        }
        waitWithClock { kept() != null }
        assertEquals("[\"C\"]", kept().toString())

        // the teacher takes the question back: the card goes
        teacherSends(1000102, 1000102, question)
        waitWithClock { card()?.isVisible == false }
        assertFalse(RoomModel.getInstance().roomStatus.teacherRoomExerciseStatus == true)
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun handsUpPutsTheFirstRaisedHandOnStageUntilSpeakingEndsWithTheLikesGiven() {
        val screen = openRoom("9204")
        // the small-group room entered with its group and the stage's state
        assertTrue(server.hits.containsAll(listOf("lol/learning/studentApp/user/live/group/getGroupStudent",
            "lol/learning/studentApp/user/live/group/groupInit")))
        assertTrue(RoomModel.getInstance().isSmallGroupClass)
        // the students' row: this student's own tile first, then each other student of the group once
        val tiles = screen.findViewById<LinearLayout>(R.id.mGroupVideos)
        waitWithClock { tiles.childCount == 5 && tiles.isLaidOut }
        assertEquals(listOf("林小雨", "周一鸣"), (0 until tiles.childCount)
            .map { tiles.getChildAt(it).findViewById<TextView>(R.id.tvStudentName).text.toString() }.filter { it.isNotEmpty() })
        val keys = screen.findViewById<View>(R.id.mRightBottomContainer)
        assertTrue(keys.isShown)
        assertFalse(Rect.intersects(boxInWindow(tiles.getChildAt(4)), boxInWindow(keys)))
        // the bottom tile lies inside the window, where a finger reaches it
        val window = Rect(0, 0, screen.window.decorView.width, screen.window.decorView.height)
        assertTrue(window.contains(boxInWindow(tiles.getChildAt(4))))

        interaction(1000008, JSONObject().put("logId", "hand-401"))
        val hand = screen.findViewById<View>(R.id.handUpContainer)
        val button = hand.findViewById<View>(R.id.fl_handsup_btn)
        waitWithClock { RoomModel.getInstance().handsUpLogId == "hand-401" && hand.isShown }
        assertTrue(button.visibility == View.VISIBLE && button.isEnabled)
        // the room keeps its layout: the teacher large, the chat in the window, the stage and the hand-up key beside
        // the teacher, clear of the students' row and of the chat keys
        assertTrue(window.contains(boxInWindow(tiles.getChildAt(4))) && !Rect.intersects(boxInWindow(tiles.getChildAt(4)), boxInWindow(keys)))
        assertTrue(boxInWindow(screen.findViewById(R.id.leftContainer)).let { it.width() > window.width() / 2 && it.height() > window.height() / 2 })
        assertTrue(window.contains(boxInWindow(screen.findViewById(R.id.rightChatContainer))))
        listOf(screen.findViewById<View>(R.id.onStageContainer), hand).forEach { assertFalse(Rect.intersects(boxInWindow(it), boxInWindow(tiles))) }
        assertFalse(Rect.intersects(boxInWindow(button), boxInWindow(keys)))
        tapAtCentre(button)
        waitWithClock { !button.isEnabled }
        assertEquals(20001L, signals().getAsJsonObject("stage").getAsJsonObject("9204").getAsJsonArray("raised")[0].asLong)

        // speaking starts: the server names the first hand raised, this student, who goes on stage
        interaction(1000010, JSONObject().put("logId", "hand-401"))
        waitWithClock { RoomModel.getInstance().handsupUserId == "20001" }
        assertTrue(RoomModel.getInstance().isOnStage)
        // the team mates' tiles hide their microphones while another speaks
        val mics = { (1 until tiles.childCount).map { tiles.getChildAt(it).findViewById<View>(R.id.ivMic).visibility } }
        assertTrue(View.GONE in mics())
        // on stage the student pushes on the assistant's engine, and tells the server
        waitWithClock { signals().getAsJsonObject("stage").getAsJsonObject("9204").get("engine")?.asInt == 2 }

        // a team mate likes the speaker; when speaking ends the student sees the likes given
        val like = okhttp3.FormBody.Builder().add("logId", "hand-401").add("speakAxgStudentId", "20001").add("count", "4")
            .add("axgStudentId", "20002").build()
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
            .url(server.address() + "/lol/learning/studentApp/user/live/group/likes").post(like).build()).execute().close()
        interaction(1000011, JSONObject().put("logId", "hand-401"))
        waitWithClock { !RoomModel.getInstance().isOnStage }
        // ... and show them again once the speaker leaves the stage
        assertTrue(mics().all { it == View.VISIBLE })
        waitWithClock { screen.supportFragmentManager.findFragmentByTag("showHandsupResultDialog")?.view != null }
        val result = screen.supportFragmentManager.findFragmentByTag("showHandsupResultDialog")!!.requireView()
        assertEquals("+ 4", result.findViewById<TextView>(R.id.tv_handsup_result_like).text.toString())
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    fun aTeamMatesVideoHiddenInTurboModeShowsAgainWhenTheStudentLeavesTurboMode() {
        val screen = openRoom("9204")
        val tiles = screen.findViewById<LinearLayout>(R.id.mGroupVideos)
        waitWithClock { tiles.childCount == 5 }
        // the student is on the group's line (the own picture placed in the first tile)
        waitWithClock { tiles.getChildAt(0).findViewById<RelativeLayout>(R.id.mStudentView).childCount > 0 }
        // 周一鸣 comes onto the line with the camera on, as the group's engine events reach the room (told again until
        // the room shows the picture)
        val video = {
            val mate = (0 until tiles.childCount).map { tiles.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tvStudentName).text.toString() == "周一鸣" }
            mate.findViewById<RelativeLayout>(R.id.mStudentView).getChildAt(0)
        }
        waitWithClock {
            screen.onUserJoined("lol_s_20002")
            screen.onUserVideoAvailable("lol_s_20002", true)
            video()?.visibility == View.VISIBLE
        }

        // 清晰度: 极速 hides the team mates' video, 高清 afterwards brings it back
        fun pick(mode: String) {
            screen.findViewById<View>(R.id.mResolution).performClick()
            val panel = { screen.supportFragmentManager.findFragmentByTag("VideoResolutionDialogFragment") as? DialogFragment }
            waitWithClock { panel()?.dialog?.isShowing == true && panel()!!.requireView().findViewById<RecyclerView>(R.id.rv_resolution).childCount == 3 }
            val rows = panel()!!.requireView().findViewById<RecyclerView>(R.id.rv_resolution)
            (0 until rows.childCount).map { rows.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tv_resolution_des).text == mode }.performClick()
            waitWithClock { RoomModel.getInstance().currentResolutionMode.des == mode && panel()?.isAdded != true }
        }
        pick("极速")
        assertEquals(View.GONE, video()!!.visibility)
        pick("高清")
        assertEquals(View.VISIBLE, video()!!.visibility)
    }

    @Test
    fun aQuestionTakenBackInAGroupPkShowsTheGroupsScoresAsTheyStandAndTheStudentsRunOfRightAnswers() {
        val screen = openRoom("9204")
        // an earlier vote this student got right
        val vote = okhttp3.FormBody.Builder().add("logId", "vote-101").add("axgStudentId", "20001").add("answers", "[\"B\"]").build()
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
            .url(server.address() + "/lol/learning/studentApp/user/live/interact/answer/save").post(vote).build()).execute().close()
        val question = JSONObject().put("exciseId", "e-502").put("exciseLogId", "ex-502").put("topicType", "1")
            .put("roomId", "13800").put("showPKProgress", 1)
        teacherSends(1000101, 1000101, question)
        waitWithClock { RoomModel.getInstance().roomStatus?.teachingExerciseLogId == "ex-502" }
        val pk = screen.findViewById<View>(R.id.pkContainer)
        assertFalse(pk.findViewById<TextView>(R.id.tv_leftValue).text.toString() == "13")
        teacherSends(1000102, 1000102, question)
        // 林小雨 (8) and 周一鸣 (5) against 周一诺 (6) and 陈思远 (4)
        waitWithClock { pk.findViewById<TextView>(R.id.tv_leftValue).text.toString() == "13" }
        assertEquals("10", pk.findViewById<TextView>(R.id.tv_rightValue).text.toString())
        // the question was left unanswered: the room asks the server for the run of right answers, and keeps it
        waitWithClock { RoomModel.getInstance().getLianduiData("20001")[0] == "1" }
    }

    @Test
    fun theLecturersLinkMicOpensTheWindowWhoseRaisedHandTheServerKeeps() {
        val screen = openRoom("9202")
        teacherSends(1000031, 1000031, JSONObject().put("logId", "mic-501"))
        val window = screen.findViewById<View>(R.id.lectureLianMaiContainer)
        waitWithClock { RoomModel.getInstance().lectureLinkMicEntity?.linkMicLogId == "mic-501" }
        assertEquals(View.VISIBLE, window.visibility)
        window.findViewById<View>(R.id.btnRaiseHand).performClick()
        waitWithClock { server.hits.contains("lol/learning/studentApp/user/live/linkmic/lecturerRaiseHand") }
        waitWithClock { signals().getAsJsonObject("linkMicHands").has("mic-501") }
        assertEquals(JsonArray().apply { add("20001") }, signals().getAsJsonObject("linkMicHands").getAsJsonArray("mic-501"))
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theGroupPkResultShowsTheGroupsScoresAndTheWinner() {
        val screen = openRoom("9204")
        interaction(1000016, JSONObject().put("eBalanceGroupPkResult", false))
        val settlement = { screen.supportFragmentManager.findFragmentByTag("settlementDialogFrag") as? SettlementDialogFragment }
        waitWithClock { settlement()?.isAdded == true && settlement()?.view != null }
        // 林小雨 (8) and 周一鸣 (5) against 周一诺 (6) and 陈思远 (4)
        val team = settlement()!!.requireView().findViewById<TextView>(R.id.tv_teamName)
        assertEquals("火箭队:13:10", team.text.toString())
        // the winner's badge is the picture the app's group icons give the seed's jianlong
        val badge = settlement()!!.requireView().findViewById<ImageView>(R.id.iv_placeImage)
        assertEquals(R.drawable.newlive_pk_jianlong, shadowOf(badge.drawable).createdFromResId)
        assertEquals("+8", settlement()!!.requireView().findViewById<TextView>(R.id.tvIntegralSum).text.toString())
        // each student's head, name and share show inside the list's row, readable on the dialog's cover
        val cover = settlement()!!.requireView()
        val row = cover.findViewById<RecyclerView>(R.id.recyclerView)
        waitWithClock { row.childCount > 0 && row.isLaidOut && !row.isLayoutRequested }
        val items = (0 until row.childCount).map { row.getChildAt(it) }
        assertEquals(listOf("我", "周一鸣"), items.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        items.forEach { item ->
            assertTrue(boxInWindow(row).contains(boxInWindow(item.findViewById(R.id.ivHead))))
            listOf(R.id.tvName, R.id.tvIntegral).forEach { assertReadable(item.findViewById(it), row, cover) }
        }
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePraiseListShowsItsStudentsAndTheLikesGivenReachTheServer() {
        val screen = openRoom("9202")
        interaction(1000013, JSONObject().put("logId", "praise-301"))
        val praise = screen.findViewById<PraiseView>(R.id.praiseContainer)
        waitWithClock { praise.findViewById<TextView>(R.id.tv_encourage).text.toString() == "今天大家都很棒" }
        assertEquals(View.VISIBLE, praise.visibility)

        // the likes tapped are sent with the next count request; the server's total comes back
        praise.findViewById<View>(R.id.handsup_give_like).performClick()
        val given = RoomModel.getInstance().tempLikeCount
        assertTrue(given in 1..9)
        waitWithClock { signals().getAsJsonObject("praiseLikes").get("praise-301")?.asInt == given }
        waitWithClock { RoomModel.getInstance().likeCount == given }
        // the overlay's panel carries its title, its students (this student's name marked) and the likes, each readable
        val grid = praise.findViewById<GridView>(R.id.gridview)
        waitWithClock { grid.childCount == 2 && !grid.isLayoutRequested }
        val names = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.itemText) }
        assertEquals(listOf("林小雨", "周一诺"), names.map { it.text.toString() })
        (listOf(R.id.tv_encourage, R.id.tv_handsup_like_hint).map { praise.findViewById<TextView>(it) } + names)
            .forEach { assertReadable(it, praise.getChildAt(0), praise) }

        interaction(1000014, JSONObject().put("logId", "praise-301"))
        waitWithClock { praise.visibility == View.INVISIBLE }
    }

    @Test
    fun aStudentWaitingBeforeClassSeesTheLessonsPraiseList() {
        val screen = openRoom("9203")
        val praise = screen.findViewById<PraiseView>(R.id.praiseContainer)
        waitWithClock { praise.findViewById<TextView>(R.id.tv_encourage).text.toString() == "上节课大家表现很好" }
    }

    @Test
    fun theCourseCardPushShowsTheCardWhichOpensTheCoursePageAndTheEndHidesIt() {
        val screen = openRoom("9202")
        teacherSends(1000105, 1000105, JSONObject().put("roomId", "13800"))
        val card = screen.findViewById<PushCourseContainer>(R.id.push_course_model)
        // the card shows once the server's card (recommend/list) is bound: the hit alone comes before the answer
        waitWithClock { card.visibility == View.VISIBLE && card.findViewById<TextView>(R.id.tv_report_money).text.isNotEmpty() }
        assertTrue(server.hits.contains("lol/learning/studentApp/recommend/list"))
        assertEquals("¥299", card.findViewById<TextView>(R.id.tv_report_money).text.toString())

        card.findViewById<View>(R.id.cardview_albm).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(CoursePushActivity2::class.java.name, page.component!!.className)
        assertEquals(server.address() + "/h5-app-live/index.html?code=801", page.getStringExtra("loadUrl"))

        teacherSends(1000106, 1000106, JSONObject().put("roomId", "13800"))
        waitWithClock { card.visibility == View.GONE }
    }
}
