package com.callerex.gsl.gsl_saas.live

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import appserver.AppServer
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBar
import com.callerex.gsl.common.GslCommon
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslLivePathsView
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.sendAs
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.whiteboard.manager.impl.WhiteBoardManager
import com.brararel.base.STBaseConstants
import com.soldador.studycenter.signedInServer
import com.solvadex.waitOnMainLooper
import com.velnevio.room.LiveManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GSLLive1V1NewActivityTest {
    private lateinit var server: AppServer
    private var room: ActivityController<GSLLive1V1NewActivity>? = null

    @Before
    fun startServer() {
        server = signedInServer()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT
        )
        LiveManager.init(RuntimeEnvironment.getApplication())
        LiveManager.newInstance().enableToast(false)
        GsLiveManager::class.java.getDeclaredField("enterTimestamp").apply { isAccessible = true }
            .setLong(GsLiveManager.getInstance(), 0L)
    }

    @After
    fun stopServer() {
        room?.pause()?.stop()?.destroy()
        WhiteBoardManager.getInstance().release()
        LiveManager.newInstance().clear()
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    /** The lesson 7104 (a 1v1 GSL room, 13952) entered from LiveManager as the lesson detail does for the signed-in student, through the router, up to its screen. */
    private fun enterOneToOneRoom(): GSLLive1V1NewActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LiveManager.newInstance().enterRoom(caller, "11", "701", "7104", STBaseConstants.userId, STBaseConstants.userInfo.truthName, "https://live.example/ttomvp")
        waitOnMainLooper { shadowOf(caller).peekNextStartedActivity() != null }
        val router = Robolectric.buildActivity(GslRouterActivity::class.java, shadowOf(caller).nextStartedActivity).create().get()
        waitOnMainLooper { router.isFinishing }
        val screen = shadowOf(router).nextStartedActivity
        assertEquals(GSLLive1V1NewActivity::class.java.name, screen.component!!.className)
        room = Robolectric.buildActivity(GSLLive1V1NewActivity::class.java, screen).setup()
        return room!!.get()
    }

    @Test
    fun aOneToOneGslLessonOpensTheOneToOneRoomWithItsToolbarAndCoursewarePage() {
        val screen = enterOneToOneRoom()

        // the room logs in and its signal channel connects; the toolbar shows the room's name
        waitOnMainLooper { IGslSignalManager.getTransceiver()?.getState() == GslSignalTransceiverState.CONNECTED }
        val toolBar = screen.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)
        assertEquals(View.VISIBLE, toolBar.visibility)
        assertEquals("一对一 数学思维", toolBar.findViewById<TextView>(R.id.tvRoomName).text.toString())
        assertEquals("林小雨", screen.findViewById<TextView>(R.id.tv_student_info).text.toString())

        // the courseware page loads the room's whiteboard channel with the room and the user
        val web = screen.findViewById<ViewGroup>(R.id.container_web).findWebView()
        waitOnMainLooper { shadowOf(web).lastLoadedUrl != null }
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith(server.address() + "/courseware/index.html?appId=1400000001&roomId=13952&userId=stu_20001"))

        // the teacher hands the board to the student: the page is told
        sendAs(server, 13952, "tea_2003", """1012401|{"type":1012401,"sendUserId":"tea_2003","body":{}}""")
        waitOnMainLooper { shadowOf(web).lastEvaluatedJavascript?.contains("WHITEBOARD_INVITED") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript!!.contains("\"action\":\"start\""))
    }

    @Test
    fun theToolbarsInputSendsATextToTheRoomAndRefusesABlankOne() {
        val screen = enterOneToOneRoom()
        waitOnMainLooper { IGslSignalManager.getTransceiver()?.getState() == GslSignalTransceiverState.CONNECTED }
        val toolBar = screen.findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar)

        fun send(text: String) {
            toolBar.findViewById<View>(R.id.ivInput).performClick()
            val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
            assertTrue(window.isShowing)
            window.contentView.findViewById<EditText>(R.id.etSaySomePop).setText(text)
            window.contentView.findViewById<View>(R.id.vSendMsg).performClick()
        }

        send("   ")
        send("老师好")
        waitOnMainLooper { GslLivePathsView.signals(server, 13952).any { it == (2020201 to "stu_20001") } }
        assertEquals(1, GslLivePathsView.signals(server, 13952).count { it.first == 2020201 })
    }

    @Test
    fun anotherStudentOnlineKeepsTheStudentOutOfTheOneToOneRoom() {
        synchronized(server.store()) {
            server.store().data().getAsJsonObject("gslLive").getAsJsonArray("rooms").map { it.asJsonObject }
                .first { it.get("id").asInt == 13952 }.getAsJsonArray("users").add(com.google.gson.JsonParser.parseString(
                    """{"userId":"stu_1002","userName":"小红","role":3,"status":1,"mute":0,"enableVideo":1,"enableAudio":1,"groupId":"","subGroupId":""}"""))
        }
        val screen = enterOneToOneRoom()

        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        // nothing of the room was set up: no courseware page, no signal channel
        assertEquals(0, screen.findViewById<ViewGroup>(R.id.container_web).childCount)
        assertNull(IGslSignalManager.getTransceiver()?.getState()?.takeIf { it == GslSignalTransceiverState.CONNECTED })
    }

    @Test
    fun theBoardOfARoomEnteredAgainLeavesTheClosedScreensCoursewarePageAlone() {
        val web = enterOneToOneRoom().findViewById<ViewGroup>(R.id.container_web).findWebView()
        waitOnMainLooper { shadowOf(web).lastLoadedUrl != null }
        val loaded = shadowOf(web).lastLoadedUrl
        room!!.pause().stop().destroy()
        // the room is left before the student comes back to it
        waitOnMainLooper { !GslCommon.isEnterRoom }

        // the student enters the lesson again: the new screen's page loads with the new room token
        GsLiveManager::class.java.getDeclaredField("enterTimestamp").apply { isAccessible = true }
            .setLong(GsLiveManager.getInstance(), 0L)
        val again = enterOneToOneRoom().findViewById<ViewGroup>(R.id.container_web).findWebView()
        waitOnMainLooper { shadowOf(again).lastLoadedUrl != null }
        assertTrue(shadowOf(again).lastLoadedUrl != loaded)
        assertEquals(loaded, shadowOf(web).lastLoadedUrl)
    }

    private fun View.findWebView(): WebView = when (this) {
        is WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findWebView() }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
