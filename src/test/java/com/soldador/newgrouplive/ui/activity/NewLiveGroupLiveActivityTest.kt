package com.soldador.newgrouplive.ui.activity

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import android.view.View
import androidx.fragment.app.DialogFragment
import appserver.AppServer
import com.callerex.gsl.manager.room.GslRoomManager
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.assertReachable
import com.soldador.newgrouplive.boxInWindow
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.mobileDataDialogKeys
import com.soldador.newgrouplive.tapAtCentre
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.studycenter.texts
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.widget.EditText
import android.view.MotionEvent
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.widget.RadioGroup
import android.widget.TextView
import com.callerex.gsl.manager.signal.sendAs
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import org.json.JSONObject
import org.robolectric.android.controller.ActivityController
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.common.config.GslGlobalConfigurator
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewLiveGroupLiveActivityTest {
    private lateinit var server: AppServer
    private var controller: ActivityController<NewLiveGroupLiveActivity>? = null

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
        val (_, room) = enterLesson("9202")
        controller = Robolectric.buildActivity(NewLiveGroupLiveActivity::class.java, room).setup()
        return controller!!.get()
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLiveRoomJoinsTheClassRoomAndShowsTeacherChatAndToolbar() {
        val room = openRoom()
        // the room's signal channel and the engine join the class room the entry logged into
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        assertEquals("13876", RoomModel.getInstance().roomInfo.assistantLiveRoomSignDto!!.roomId)
        assertEquals(View.VISIBLE, room.findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).visibility)
        assertEquals(View.VISIBLE, room.findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).visibility)
        assertTrue(room.findViewById<View>(R.id.teacherCoverContainer).isShown)
        // the bars' keys and the question mark each stand where a finger reaches them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        listOf(R.id.mBackBtn, R.id.mIvEye, R.id.mRefreshBtn, R.id.mQuestionMark).forEach { assertReachable(room.findViewById(it)) }
        // no video plays in the live room: the excellent course's controller is not shown
        assertFalse(room.findViewById<View>(R.id.mMediaController).isShown)
        // the question key reads its own word, not the room's 刷新
        val question = room.findViewById<ImageView>(R.id.iv_question_refresh)
        assertReachable(question)
        assertFalse((question.drawable.current as BitmapDrawable).bitmap
            .sameAs(BitmapFactory.decodeResource(room.resources, R.drawable.newlive_icon_refresh_normal)))
        // the teacher's video loads: its spinner turns for as long as the code leaves it running (an endless loop,
        // which Robolectric keeps as one repeat; a spinner that plays once stops after a second)
        val spinner = room.findViewById<LottieAnimationView>(R.id.lav_loading)
        assertTrue(spinner.isShown && spinner.repeatCount != 0)

        // 清晰度 lists its modes; 标清 is tapped in the panel and becomes the room's mode
        tapAtCentre(room.findViewById(R.id.mResolution))
        val panel = { room.supportFragmentManager.findFragmentByTag("VideoResolutionDialogFragment") as? DialogFragment }
        waitOnMainLooper(20_000) { panel()?.dialog?.isShowing == true }
        val rows = panel()!!.requireView().findViewById<RecyclerView>(R.id.rv_resolution)
        waitOnMainLooper { rows.childCount == 2 }
        // the room's current mode is told apart from the other
        val (current, other) = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_resolution_des) }
            .partition { it.text == RoomModel.getInstance().currentResolutionMode.des }
        assertTrue(current.single().currentTextColor != other.single().currentTextColor)
        tapAtCentre((0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_resolution_des).text == "标清" })
        waitOnMainLooper { RoomModel.getInstance().currentResolutionMode == ResolutionsMode.SD }
        assertEquals("标清", room.findViewById<TextView>(R.id.tvResolution).text.toString())

        // on mobile data the room asks whether to go on; 取消 leaves the room
        tapAtCentre(mobileDataDialogKeys(room).first)
        waitOnMainLooper { room.isFinishing }
    }

    /** A teacher's interaction signal (the room's "big code" channel 1000100), as the live core carries it. */
    private fun teacherSends(code: Int, data: JSONObject, channel: Int = 1000100) {
        val body = JSONObject().put("code", code).put("message", "").put("data", data.toString())
        val signal = JSONObject().put("type", channel).put("code", "sig-$code").put("sendUserId", "tea_2001")
            .put("body", body.toString())
        sendAs(server, 13876, "tea_2001", "$channel|$signal")
    }

    @Test
    fun aVoteTheTeacherStartsIsAnsweredAndKeptByTheServerAndEachVoteShowsOnlyItsOwnCard() {
        val room = openRoom()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        teacherSends(1000005, JSONObject().put("interactLogId", "vote-101").put("interactType", 1).put("roomId", "13876").put("templateCode", "VOTE_TEMPLATE_3"))
        waitOnMainLooper(20_000) {
            (room.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as? InteractionVoteFragment)?.isVisible == true
        }
        val vote = room.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as InteractionVoteFragment
        val shown = { id: Int -> vote.requireView().findViewById<View>(id)?.isShown == true }
        // while voting: the choices and 提交, not 我知道了
        assertTrue(shown(R.id.rb_4) && shown(R.id.tvCommitVote))
        assertFalse(shown(R.id.tvIKnow))
        vote.requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_2)
        vote.requireView().findViewById<TextView>(R.id.tvCommitVote).performClick()
        // (the server counts a hit before its answer is kept: the answer itself is waited for)
        val kept = { synchronized(server.store()) { server.store().data().getAsJsonObject("ngrooms").getAsJsonObject("answers")
            ?.getAsJsonObject("vote-101")?.get("20001") } }
        waitOnMainLooper(20_000) { kept() != null }
        assertEquals("[\"B\"]", kept().toString())
        // after 提交 the choices go; the teacher's end brings the vote's result, with 我知道了
        waitOnMainLooper(20_000) { !shown(R.id.radioGroup) }
        assertFalse(shown(R.id.tvCommitVote))
        teacherSends(1000006, JSONObject().put("interactLogId", "vote-101").put("interactType", 1).put("roomId", "13876"))
        waitOnMainLooper(20_000) { shown(R.id.tvAnswer) }
        assertEquals("我的答案：B", vote.requireView().findViewById<TextView>(R.id.tvAnswer).text.toString())
        assertTrue(shown(R.id.tvIKnow) && shown(R.id.tvCorrectAnswer))
        assertFalse(shown(R.id.radioGroup) || shown(R.id.tvCommitVote))

        // a second vote, of two choices, shows its own choices and none of the first vote's result
        teacherSends(1000005, JSONObject().put("interactLogId", "vote-102").put("interactType", 1).put("roomId", "13876").put("templateCode", "VOTE_TEMPLATE_1"))
        waitOnMainLooper(20_000) { shown(R.id.rb_1) }
        assertTrue(shown(R.id.rb_2) && shown(R.id.tvCommitVote))
        assertFalse(shown(R.id.rb_3) || shown(R.id.tvAnswer) || shown(R.id.tvIKnow) || shown(R.id.resultLottie))
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSameUserLoggingInAgainKicksThisRoomOff() {
        val room = openRoom()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        val info = GslGlobalConfigurator.getInstance().globalInfo
        val login = FormBody.Builder().add("roomId", info.roomId.toString()).add("userId", info.userId)
            .add("token", info.token).build()
        OkHttpClient().newCall(Request.Builder().url(server.address() + "/signal/login").post(login).build()).execute().close()
        waitOnMainLooper(20_000) { room.findViewById<View>(R.id.kick_out_view).visibility == View.VISIBLE }
        // the dialog says why the room closes; its 确定 signs the student out and leaves
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("你的账号已在其他设备登录，请重新登录"))
        tapAtCentre(dialog.findViewById(R.id.tvConfirm))
        waitOnMainLooper { room.isFinishing }
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLecturerMovingTheClassToAnotherLineIsToldAndItsConfirmLeavesTheRoom() {
        val room = openRoom()
        waitOnMainLooper(20_000) { RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING }
        val body = JSONObject().put("roomId", 13800).put("userId", "lol_t_71")
        val signal = JSONObject().put("type", 2030602).put("code", "sig-2030602").put("sendUserId", "tea_2001")
            .put("body", body.toString())
        sendAs(server, 13876, "tea_2001", "2030602|$signal")
        val dialog = { room.supportFragmentManager.findFragmentByTag("SwitchRoomDialog") as? DialogFragment }
        waitOnMainLooper(20_000) { dialog()?.view != null }
        val view = dialog()!!.requireView()
        assertTrue(texts(view).contains("老师已切换直播线路，请重新进入直播间"))
        val (counting, confirm) = listOf(R.id.tvCounting, R.id.tvConfirm).map { view.findViewById<TextView>(it) }
        // (the tap lands once the dialog is laid out; its click runs on the next turn of the looper)
        tapAtCentre(confirm)
        assertTrue(counting.text.endsWith("秒后自动退出"))
        assertFalse(Rect.intersects(boxInWindow(counting), boxInWindow(confirm)))
        waitOnMainLooper { room.isFinishing }
    }

    @Test
    fun theLessonsSignInIsShownAndTheStudentsSignIsKeptByTheServer() {
        val room = openRoom()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
        waitOnMainLooper(20_000) { room.supportFragmentManager.findFragmentByTag("SignInFragDialog")?.view != null }
        val sign = room.supportFragmentManager.findFragmentByTag("SignInFragDialog")!!
        assertEquals(View.GONE, sign.requireView().findViewById<View>(R.id.llSigned).visibility)
        tapAtCentre(sign.requireView().findViewById<View>(R.id.tvSign))
        waitOnMainLooper(20_000) { server.hits.contains("lol/learning/studentApp/user/live/sign") }
        waitOnMainLooper(20_000) { sign.view?.findViewById<View>(R.id.llSigned)?.visibility == View.VISIBLE }
        assertEquals("+5", sign.requireView().findViewById<TextView>(R.id.tvCoin).text.toString())
        val signed = server.store().data().getAsJsonObject("ngrooms").getAsJsonArray("signed")
        assertEquals(1, signed.size())
        assertEquals("20001", signed[0].asJsonObject.get("axgStudentId").asString)
        assertEquals("9202", signed[0].asJsonObject.get("diyLessonId").asString)
    }

    /** The texts the stand-in's room channel holds of a signal type, with their senders. */
    private fun sentTexts(type: Int): List<Pair<String, String>> = synchronized(server.store()) {
        server.store().data().getAsJsonObject("gslLive").getAsJsonArray("rooms")
            .map { it.asJsonObject }.first { it.get("id").asString == "13876" }.getAsJsonArray("signals")
            .map { it.asJsonObject }.filter { it.get("type").asInt == type }
            .map { val m = it.get("message").asString; it.get("from").asString to JSONObject(m.substring(m.indexOf('|') + 1)).getJSONObject("body").getString("text") }
    }

    private fun openInput(room: NewLiveGroupLiveActivity): View {
        room.findViewById<View>(R.id.mOpenInputWindowBtn).performClick()
        waitOnMainLooper(20_000) { room.supportFragmentManager.findFragmentByTag("public_chat")?.view != null }
        return room.supportFragmentManager.findFragmentByTag("public_chat")!!.requireView()
    }

    private fun typeAndSend(input: View, text: String) {
        input.findViewById<EditText>(R.id.msg_edit).setText(text)
        input.findViewById<View>(R.id.msg_send).performClick()
    }

    /** The rows the room's chat list shows (it takes new messages in on its timer's next tick). */
    private fun chatRows(room: NewLiveGroupLiveActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val list = room.findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).findViewById<RecyclerView>(R.id.mRecyclerView)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.mChatContent)?.text?.toString() }
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aChatMessageTheStudentSendsReachesTheRoomAndIsShownAsTheirOwn() {
        val room = openRoom()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        val me = GslGlobalConfigurator.getInstance().globalInfo.userId
        typeAndSend(openInput(room), "老师我懂了")
        waitOnMainLooper(20_000) { sentTexts(2020201).isNotEmpty() }
        assertEquals(listOf(me to "老师我懂了"), sentTexts(2020201))
        // the room shows it when the IM hands it back, under "我"
        waitOnMainLooper(20_000) { chatRows(room).any { it.endsWith("老师我懂了") } }
        assertEquals("老师我懂了", chatRows(room).single { it.endsWith("老师我懂了") }.removePrefix("我:").trim())
        // in full screen the newest line stands clear of the chat keys
        val list = room.findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).findViewById<RecyclerView>(R.id.mRecyclerView)
        val keys = room.findViewById<View>(R.id.mRightBottomContainer)
        assertTrue(RoomModel.getInstance().isFullScreen && keys.isShown)
        assertFalse(Rect.intersects(boxInWindow(list.getChildAt(list.childCount - 1)), boxInWindow(keys)))
    }

    @Test
    fun aStudentMutedWhileTypingCannotSend() {
        val room = openRoom()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        val input = openInput(room)
        val me = GslGlobalConfigurator.getInstance().globalInfo.userId
        sendAs(server, 13876, "tea_2001", """2020102|{"type":2020102,"body":{"mute":1,"userId":"$me"}}""")
        waitOnMainLooper(20_000) { RoomModel.getInstance().isSelfMute }
        typeAndSend(input, "我还想说")
        assertEquals("学习师禁言了你，请认真听课", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(sentTexts(2020201).isEmpty())
    }

    @Test
    fun aRedPacketTheTeacherSendsIsTappedOpenAndShowsTheServersGold() {
        val room = openRoom()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        teacherSends(1000043, JSONObject().put("interactLogId", "red-201").put("roomId", "13876"), channel = 1000043)
        waitOnMainLooper(20_000) { room.supportFragmentManager.findFragmentByTag("InteractionRedPkgFragment")?.isVisible == true }
        val red = room.supportFragmentManager.findFragmentByTag("InteractionRedPkgFragment")!!.requireView()
        // the 3-2-1 count opens the tap window; two taps, then the 8 s window closes and the packet is opened
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) }
        val get = red.findViewById<View>(R.id.flGet)
        repeat(2) {
            get.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            get.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100))
        waitOnMainLooper(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            red.findViewById<TextView>(R.id.tvCoinCount).text.toString() == "+8"
        }
        assertTrue(server.store().data().getAsJsonObject("ngrooms").getAsJsonObject("answers").getAsJsonObject("red-201").has("20001"))
    }
}
