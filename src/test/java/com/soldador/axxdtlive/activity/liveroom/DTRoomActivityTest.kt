package com.soldador.axxdtlive.activity.liveroom

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import appserver.AppServer
import appserver.DtlivePaths
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo
import com.easefun.polyvsdk.video.PolyvVideoView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.soldador.axxdtlive.R
import com.soldador.axxdtlive.activity.liveroom.control.Message
import com.soldador.axxdtlive.activity.liveroom.control.MessageListView
import com.soldador.axxdtlive.activity.liveroom.web.AppAnswerFragment
import com.soldador.axxdtlive.activity.liveroom.web.AppRankFragment
import com.soldador.axxdtlive.activity.liveroom.web.RedBagFragment
import com.soldador.axxdtlive.jump.DTLiveOptions
import com.soldador.axxdtlive.jump.JumpDoDTLiveBuilder
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.boxInWindow
import com.soldador.newgrouplive.tapAtCentre
import com.solvadex.base.bean.DeviceInfoBean
import com.solvadex.waitOnMainLooper
import io.agora.sdk.UserManager
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.android.controller.ActivityController
import soldador.com.learn.StartApplication
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class, shadows = [ShadowMicrophone::class])
class DTRoomActivityTest {
    private lateinit var server: AppServer
    private val opened = mutableListOf<ActivityController<DTRoomActivity>>()

    @Before
    fun signIn() {
        // the start command's Application has the server replacement up and the room's socket and overlay routes at it
        server = StartApplication.server
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        STBaseConstants.businessUserId = "1001"
        STBaseConstants.userInfo = StudentInfo().apply { id = "20001"; truthName = "林小雨" }
        STBaseConstants.deviceInfoBean = DeviceInfoBean()
        network(ConnectivityManager.TYPE_WIFI)
    }

    @After
    fun stopServer() {
        // leaving releases the room's RTC and RTM clients, which are kept process-wide
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        DtlivePaths.stopRoomSocket(server)
        server.stop()
    }

    private fun network(type: Int) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** The room as the push link opens it: DTLiveOptions with camera and microphone granted, then its scheme link. */
    private fun openRoom(mainClassId: String, smallClassId: String, lessonId: String, type: Int): DTRoomActivity =
            roomController(mainClassId, smallClassId, lessonId, type).get()

    private fun roomController(mainClassId: String, smallClassId: String, lessonId: String, type: Int): ActivityController<DTRoomActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        DTLiveOptions.instance.with(host).pad("dt_live").start(JumpDoDTLiveBuilder().setMainClassId(mainClassId)
                .setSmallClassId(smallClassId).setLessonId(lessonId).setType(type).setEndTime(System.currentTimeMillis() + 3_600_000))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DTRoomActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(DTRoomActivity::class.java, intent).setup().also { opened.add(it) }
    }

    private fun h5() = DtlivePaths.overlayPages(server)

    /** The overlay page the web view loaded, as the server replacement serves it. */
    private fun loadedPage(web: WebView, route: String): String {
        assertEquals(h5() + "#/" + route, shadowOf(web).lastLoadedUrl)
        OkHttpClient().newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).build()).execute().use {
            assertEquals("text/html; charset=utf-8", it.header("Content-Type"))
            return it.body()!!.string()
        }
    }

    private fun dtlive(key: String) = synchronized(server.store()) { server.store().data().getAsJsonObject("dtlive").getAsJsonArray(key).map { it.asJsonObject } }

    /** Also lets each test leave only once the RTM login is done, so that no poll of the room outlives it. */
    private fun joined(room: DTRoomActivity) {
        // the socket's handshake ends with the room info's receipt; RTC joins after the RTM login and says so
        waitOnMainLooper { dtlive("wsMessages").any { it["url"].asString == "api/status/receiveFeedback" && it["data"]?.asJsonObject?.get("url")?.asString == "api/status/getRoomInfo" } }
        waitOnMainLooper { dtlive("rtmMessages").any { it["from"].asString == "1001" && it["text"].asString.contains("DEVICE") } }
    }

    private fun post(path: String, vararg params: Pair<String, String>): JsonObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        OkHttpClient().newCall(Request.Builder().url(server.address() + "/" + path).post(form).build()).execute().use {
            return JsonParser.parseString(it.body()!!.string()).asJsonObject
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun messages(room: DTRoomActivity): List<Message> {
        val list = room.findViewById<MessageListView>(R.id.messageListView)
        fun field(name: String) = MessageListView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(list) as Collection<Message>
        return field("mData") + field("mCacheData")
    }

    private inline fun <reified T : Fragment> overlay(room: DTRoomActivity): T =
            room.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The overlay's page (the provider's web view sits in the fragment's web_root). */
    private fun page(fragment: Fragment): WebView = fragment.requireView().findViewById<LinearLayout>(R.id.web_root).getChildAt(0) as WebView

    private fun bridge(web: WebView, method: String, vararg args: String) {
        val bridge = shadowOf(web).getJavascriptInterface("ssInteraction")
        bridge.javaClass.getMethod(method, *args.map { String::class.java }.toTypedArray()).apply { isAccessible = true }.invoke(bridge, *args)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLinkOpensTheRoomThatPlaysTheTeacherJoinsAndListsTheClass() {
        val room = openRoom("501", "5011", "52", 1)

        // the live stream plays in place of the teacher's waiting notice
        waitOnMainLooper { room.findViewById<View>(R.id.teacherComeContainer).visibility == View.GONE }
        assertTrue(room.findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying)
        // the player plays the lesson's stream at the server's address
        assertEquals(server.address() + "/stream/5011_52.m3u8", PolyvVideoView::class.java.getDeclaredField("videoPath")
            .apply { isAccessible = true }.get(room.findViewById<PolyvVideoView>(R.id.polyv_video_view)))
        joined(room)
        // the toolbar's keys show their word: a picture, not a plain shape
        listOf(R.id.ivHandUp, R.id.ivRefreshPlayProgress).forEach { assertTrue(room.findViewById<ImageView>(it).drawable.current is BitmapDrawable) }
        // the members come from the class: the student herself, her classmate, both teachers
        assertEquals(listOf("林小雨", "小红"), UserManager.getUserList().filter { it.userId == 1001 || it.userId == 30002 }.map { it.name })
        assertEquals("李助教", UserManager.mAssisTantTeacherList!!.single().name)
        assertEquals("王老师", UserManager.mTeacher!!.name)
        // entering is recorded for the student
        val record = dtlive("watchRecords").single()
        assertEquals(listOf("20001", "52", "5011"), listOf(record["studentId"].asString, record["lessonId"].asString, record["subClassId"].asString))
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onMobileDataTheRoomWaitsUntilTheStudentAgrees() {
        network(ConnectivityManager.TYPE_MOBILE)
        val room = openRoom("501", "5011", "52", 1)
        val prompt = room.findViewById<View>(R.id.flow_play_layout)
        waitOnMainLooper { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); prompt.visibility == View.VISIBLE && prompt.isLaidOut && !prompt.isLayoutRequested }
        assertFalse(server.hits.contains("terminator/apiStuapp/playVideo/getPlayUrls"))
        // the prompt stands clear of the teacher's waiting notice, which stays in sight
        val notice = room.findViewById<View>(R.id.tvTeacherStatus)
        assertTrue(notice.isShown && !Rect.intersects(boxInWindow(notice), boxInWindow(prompt)))

        tapAtCentre(room.findViewById(R.id.flow_play_button))
        waitOnMainLooper { room.findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying }
        assertEquals(View.GONE, room.findViewById<View>(R.id.flow_play_layout).visibility)
        joined(room)
    }

    @Test
    fun anEndedLessonSaysSoInsteadOfPlaying() {
        val room = openRoom("503", "5031", "71", 2)
        waitOnMainLooper { room.findViewById<TextView>(R.id.tvTeacherStatus).text == "课程已结束，请联系辅导老师" }
        assertFalse(room.findViewById<PolyvVideoView>(R.id.polyv_video_view).isPlaying)
        joined(room)
    }

    @Test
    fun theTeachersCommandsOpenTheOverlaysThatThePagesClose() {
        val room = openRoom("501", "5011", "52", 1)
        joined(room)
        val answerOverlay = overlay<AppAnswerFragment>(room)
        val answer = page(answerOverlay)
        assertTrue(loadedPage(answer, "appAnswer").contains("app.toInit('initAnswer')"))
        // the answer page says it is ready; the room hands it the class
        bridge(answer, "toInit", "initAnswer")
        assertTrue(shadowOf(answer).lastEvaluatedJavascript.startsWith("initAnswer("))

        post("dtlive/ws/push", "room" to "5011_52", "text" to """{"url":"START_ANSWER","data":{"body":{"dtNotifyAnswer":{"topicId":7}}}}""")
        waitOnMainLooper { !answerOverlay.isHidden }
        assertTrue(shadowOf(answer).lastEvaluatedJavascript.contains("startInteract"))
        assertTrue(shadowOf(answer).lastEvaluatedJavascript.contains("\"topicId\":7"))

        // the page's answer goes to the room's socket, then the page hides itself
        bridge(answer, "sendWSmsg", """{"url":"api/common/router","data":{"answer":"B"}}""")
        waitOnMainLooper { dtlive("wsMessages").any { it["url"].asString == "api/common/router" } }
        bridge(answer, "hideWebView")
        waitOnMainLooper { answerOverlay.isHidden }

        // a red packet waits for its page to mount, then opens over the whole room until the page closes it
        val redBagOverlay = overlay<RedBagFragment>(room)
        val redBag = page(redBagOverlay)
        assertTrue(loadedPage(redBag, "appRedBag").contains("app.redBagMounted()"))
        bridge(redBag, "redBagMounted")
        post("dtlive/ws/push", "room" to "5011_52", "text" to """{"url":"HANDOUT","data":{"body":{"redType":"Red_Ordinary","currentChangci":3}}}""")
        waitOnMainLooper { !redBagOverlay.isHidden }
        assertTrue(shadowOf(redBag).lastEvaluatedJavascript.contains("\"currentChangci\":3"))
        bridge(redBag, "closeRedBag")
        assertTrue(redBagOverlay.isHidden)
    }

    @Test
    fun theAiVideoPlaysItsScriptAndItsTopButtonOpensTheRank() {
        val room = openRoom("502", "5021", "61", 2)
        // the lesson's script names the video the player plays
        waitOnMainLooper { room.findViewById<PolyvVideoView>(R.id.polyv_video_view).vid == "vid_5021_61" }
        joined(room)
        val rank = DTBaseActivity::class.java.getDeclaredField("mRankWebViewProvider").apply { isAccessible = true }.get(room) as com.soldador.axxdtlive.webkit.GSWebViewProvider
        assertTrue(loadedPage(rank.webView, "appAllRank").contains("app.rankInited()"))

        // until its page is ready the button only loads the page again
        room.findViewById<View>(R.id.ivTop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(room.supportFragmentManager.fragments.filterIsInstance<AppRankFragment>().all { it.isHidden })
        bridge(rank.webView, "rankInited")
        assertTrue(shadowOf(rank.webView).lastEvaluatedJavascript.startsWith("initAllRankData("))
        room.findViewById<View>(R.id.ivTop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rankOverlay = overlay<AppRankFragment>(room)
        assertFalse(rankOverlay.isHidden)
        assertTrue(shadowOf(rank.webView).lastEvaluatedJavascript.contains("\"mainClassId\":\"502\""))
        bridge(rank.webView, "closeAllRank")
        assertTrue(rankOverlay.isHidden)
    }

    @Test
    fun onceTheClassStartsTheHandGoesUpAndDown() {
        val room = openRoom("501", "5011", "52", 1)
        joined(room)
        // the class context tells the room that the class has begun
        room.onClassStateChanged(true)
        val handUp = room.findViewById<View>(R.id.ivHandUp)
        handUp.performClick()
        assertTrue(handUp.isSelected)
        handUp.performClick()
        assertFalse(handUp.isSelected)
    }

    @Test
    fun theEyeShieldTintsTheRoomUntilItIsTurnedOff() {
        val room = openRoom("501", "5011", "52", 1)
        joined(room)
        val content = room.findViewById<android.widget.FrameLayout>(android.R.id.content)
        val children = content.childCount
        room.findViewById<View>(R.id.vEyeShield).performClick()
        val shield = content.getChildAt(children)
        room.findViewById<View>(R.id.vEyeShield).performClick()
        assertEquals(children, content.childCount)
        // a warm amber at a fifth of full strength over the whole room
        assertEquals(0x33F5A623, (shield.background as? android.graphics.drawable.GradientDrawable)?.color?.defaultColor)
    }

    @Test
    fun chatMessagesAreSentAndReceived() {
        val room = openRoom("501", "5011", "52", 1)
        joined(room)

        room.findViewById<View>(R.id.btn_inputMsg).performClick()
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        window.contentView.findViewById<EditText>(R.id.etSaySomePop).setText("老师好")
        window.contentView.findViewById<View>(R.id.vSendMsg).performClick()
        waitOnMainLooper { dtlive("rtmMessages").any { it["from"].asString == "1001" && it["text"].asString == "老师好" } }
        assertTrue(messages(room).any { it.content == "老师好" && it.type == Message.MSG_TYPE_SEFL })

        // the assistant teacher writes in the class channel
        post("rtm/channel/send", "channel" to "5011_52", "from" to "9002", "text" to "请大家打开课本")
        waitOnMainLooper { messages(room).any { it.content == "请大家打开课本" } }
        assertEquals("李助教", messages(room).single { it.content == "请大家打开课本" }.nickName)
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChatFollowsNewLinesPastItsHundredLines() {
        val room = openRoom("501", "5011", "52", 1)
        joined(room)
        val list = room.findViewById<MessageListView>(R.id.messageListView)
        val lines = (list.getChildAt(0) as RecyclerView).layoutManager as LinearLayoutManager
        fun say(n: Int) = repeat(n) { list.putMessage(Message.obtain("30002", "小红", "第${it + 1}句")) }
        fun lastShown(index: Int) = waitOnMainLooper { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); lines.findLastVisibleItemPosition() == index }
        waitOnMainLooper { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); messages(room).size == lines.itemCount }
        say(98 - lines.itemCount)
        lastShown(97)
        // five lines at once take the chat past its 100 kept lines: the list still shows the newest
        say(5)
        lastShown(99)
    }

    @Test
    fun leavingIsAskedFirstAndThenLeavesTheRoom() {
        val controller = roomController("501", "5011", "52", 1)
        val room = controller.get()
        joined(room)
        val push = """{"url":"REVOKE"}"""
        assertEquals(1, post("dtlive/ws/push", "room" to "5011_52", "text" to push)["body"].asJsonObject["sent"].asInt)

        room.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(room.isFinishing)
        controller.pause().stop().destroy()
        // the room's socket is closed on the way out: nothing reaches the student any more
        waitOnMainLooper { post("dtlive/ws/push", "room" to "5011_52", "text" to push)["body"].asJsonObject["sent"].asInt == 0 }
    }
}
