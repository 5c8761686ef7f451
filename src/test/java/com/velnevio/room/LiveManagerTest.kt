package com.velnevio.room

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.callerex.gsl.manager.room.GslRoomManager
import com.eduhdsdk.ui.OneToManyActivity
import com.eduhdsdk.ui.OneToOneActivity
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import com.velnevio.a91edu.R
import com.velnevio.a91edu.ui.liveroom.TkActivity
import com.velnevio.room.interfaces.RoomListener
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

/** What LiveManager tells its caller. */
class RoomCalls : RoomListener {
    val calls = mutableListOf<String>()
    override fun onEnterRoom() { calls += "enter" }
    override fun onKickOut(res: Int) { calls += "kick:$res" }
    override fun onWarning(code: Int) { calls += "warning:$code" }
    override fun onClassBegin() { calls += "begin" }
    override fun onClassDismiss() { calls += "dismiss" }
    override fun onError(code: Int, errMsg: String) { calls += "error:$code:$errMsg" }
}

@RunWith(RobolectricTestRunner::class)
class LiveManagerTest {
    private lateinit var server: AppServer
    private val listener = RoomCalls()
    private lateinit var caller: Activity

    @Before
    fun startServer() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT
        )
        caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LiveManager.newInstance().setListener(listener)
        LiveManager.newInstance().enableToast(false)
        // GsLiveManager refuses an entry within 5 s of the last one, which another test may have made
        GsLiveManager::class.java.getDeclaredField("enterTimestamp").apply { isAccessible = true }
            .setLong(GsLiveManager.getInstance(), 0L)
    }

    @After
    fun stopServer() {
        LiveManager.newInstance().clear()
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    private fun enter(lessonId: String) {
        LiveManager.newInstance().enterRoom(caller, "11", "701", lessonId, "20001", "林小雨", "https://live.example/ttomvp")
        waitOnMainLooper { shadowOf(caller).peekNextStartedActivity() != null || listener.calls.any { it.startsWith("error") } }
    }

    @Test
    fun aLessonWithAGslRoomStartsTheGslRoomWhichOpensTheCloudEnjoyScreen() {
        enter("7101")

        val started = shadowOf(caller).nextStartedActivity
        assertEquals(GslRouterActivity::class.java.name, started.component!!.className)
        val params = started.getSerializableExtra(GsLiveManager.LIVEPARAMS) as LiveParams
        assertEquals("13876", params.roomId)
        // the room's join data name the student the request is for
        assertEquals("stu_20001", params.userId)
        assertEquals("林小雨", params.userName)
        assertEquals(150, params.videoBitrate)

        val router = Robolectric.buildActivity(GslRouterActivity::class.java, started).create().get()
        waitOnMainLooper { router.isFinishing }
        assertEquals(GslRouterActivity.LIVE_CLOUD_ENJOY, shadowOf(router).nextStartedActivity.component!!.className)
    }

    @Test
    fun aGroupLiveLessonJoinsItsTalkCloudRoomAndAnEndedOneItsPlayback() {
        enter("7102")
        assertTrue(listener.calls.toString(), "enter" in listener.calls)
        assertEquals(OneToOneActivity::class.java.name, shadowOf(caller).nextStartedActivity.component!!.className)
        assertFalse(OneToManyActivity.isPlayBack)
        assertTrue("group/live/getResources" in server.hits)

        enter("7103")
        assertEquals(OneToOneActivity::class.java.name, shadowOf(caller).nextStartedActivity.component!!.className)
        assertTrue(OneToManyActivity.isPlayBack)
        assertTrue("group/playback/getResources" in server.hits)
    }

    @Test
    fun theClassBeginningIsRecordedForTheStudentAndReachesTheCaller() {
        // the class of the room 880001 has begun: its room says so once joined
        enter("7102")
        shadowOf(caller).nextStartedActivity
        val records = synchronized(server.store()) {
            server.store().data().getAsJsonObject("liveScreens").getAsJsonArray("records")
        }
        waitOnMainLooper { synchronized(server.store()) { records.size() > 0 } }
        val record = records[0].asJsonObject
        assertEquals("701", record.get("classId").asString)
        assertEquals("7102", record.get("lessonId").asString)
        assertEquals("20001", record.get("studentId").asString)
        assertTrue("begin" in listener.calls)
    }

    @Test
    fun theTalkCloudRoomScreenShowsItsTitleAndItsBarsOverTheRoom() {
        val intent = Intent(caller, TkActivity::class.java).putExtra("title", "小数的读写")
        val room = Robolectric.buildActivity(TkActivity::class.java, intent).setup().get()
        assertEquals("小数的读写", room.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.bar_bottom).visibility)
        assertFalse(room.isFinishing)
    }

    @Test
    fun aJoinAnsweredAfterTheCallerIsClearedOpensNoScreen() {
        LiveManager.newInstance().enterRoom(caller, hashMapOf<String, Any>("gsRoomType" to "1", "serial" to "880001", "password" to "2468"))
        LiveManager.newInstance().clear()
        waitOnMainLooper { "enter" in listener.calls }
        assertEquals(null, shadowOf(caller).nextStartedActivity)
    }

    @Test
    fun anUnknownLessonIsReportedToTheListener() {
        enter("7199")
        assertTrue(listener.calls.toString(), "error:${com.velnevio.room.interfaces.Error.ERROR_WRONGDATA}:课节不存在" in listener.calls)
        assertFalse("enter" in listener.calls)
    }
}
