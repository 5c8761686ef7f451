package com.callerex.gsl.manager.live

import android.app.Application
import appserver.AppServer
import com.callerex.gsl.loginSeedRoom
import com.callerex.gsl.manager.live.entity.GslStreamState
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.live.enums.GslStreamStateChangeReasonType
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslLivePathsView
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.connectSignals
import com.callerex.gsl.manager.signal.sendAs
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler
import com.solvadex.waitOnMainLooper
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GslLiveManagerTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
    }

    @After
    fun stopServer() {
        GslLiveManager.getInstance().destroy()
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    @Test
    fun joiningTheLiveEngineReportsJoinedRemoteUsersAndLeaving() {
        loginSeedRoom(server, 13876, "stu_1001")
        var initialized = false
        GslLiveManager.getInstance().registerLiveEventHandler(object : IGslLiveEventHandler {
            override fun onInitialized() {
                initialized = true
            }
        })
        GslLiveManager.getInstance().init(RuntimeEnvironment.getApplication() as Application)
        waitOnMainLooper { initialized }
        val join = GslLiveManager.getInstance().joinParam
        assertEquals("13876", join.roomId)
        assertEquals("13800", GslLiveManager.getInstance().parentJoinParam.roomId)
        assertEquals(64, join.userSig.length)

        val events = mutableListOf<String>()
        val engine = GslLiveManager.getInstance().liveEngine
        engine.registerEventHandler(object : IGslLiveEngineEventHandler {
            override fun onJoin(isSuccess: Boolean, errCode: Long) { events += "join:$isSuccess" }
            override fun onUserJoined(userId: String) { events += "userJoined:$userId" }
            override fun onUserVideoAvailable(userId: String, available: Boolean) { events += "video:$userId:$available" }
            override fun onUserVoiceVolume(userVolumes: List<GslVolumeInfo>) {
                userVolumes.forEach { events += "volume:${it.userId}:${it.volume}" }
            }
            override fun onLeave() { events += "leave" }
        })
        engine.join(join)
        waitOnMainLooper { "join:true" in events }

        // the engine's own callbacks for a teacher who comes in with video and speaks
        val client = engine.javaClass.getDeclaredField("mClient").apply { isAccessible = true }.get(engine)
        val listener = client.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(client) as TRTCCloudListener
        listener.onRemoteUserEnterRoom("tea_2001")
        listener.onUserVideoAvailable("tea_2001", true)
        listener.onUserVoiceVolume(arrayListOf(TRTCCloudDef.TRTCVolumeInfo().apply { userId = "tea_2001"; volume = 37 }), 37)
        engine.leave()
        waitOnMainLooper { "leave" in events }

        assertEquals(listOf("join:true", "userJoined:tea_2001", "video:tea_2001:true", "volume:tea_2001:37", "leave"), events)
        assertTrue(initialized)
    }

    @Test
    fun theTeachersStreamSwitchesChangeOnlyTheStatesThatConcernThisUser() {
        connectSignals(server)
        val reasons = mutableListOf<GslStreamStateChangeReasonType>()
        GslLiveManager.getInstance().registerLiveEventHandler(object : IGslLiveEventHandler {
            override fun onStreamStateChanged(streamState: GslStreamState, reasonType: GslStreamStateChangeReasonType) {
                reasons += reasonType
            }
        })
        GslLiveManager.getInstance().init(RuntimeEnvironment.getApplication() as Application)
        val user = GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_USER_STREAM_CHANGE
        val group = GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_GROUP_STREAM_CHANGE
        val room = GslLiveSignalMessageType.SIGNAL_MESSAGE_TYPE_LIVE_STREAM_CHANGE
        sendAs(server, 13876, "tea_2001", "$user|{\"type\":$user,\"body\":{\"userId\":\"stu_1001\",\"enableVideo\":0,\"enableAudio\":1}}")
        sendAs(server, 13876, "tea_2001", "$group|{\"type\":$group,\"body\":{\"groupId\":\"g1-b\",\"enableVideo\":1,\"enableAudio\":1}}")
        sendAs(server, 13876, "tea_2001", "$room|{\"type\":$room,\"body\":{\"roomId\":13800,\"enableVideo\":1,\"enableAudio\":1}}")
        waitOnMainLooper { reasons.size == 2 }

        assertEquals(listOf(GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_USER,
            GslStreamStateChangeReasonType.STREAM_STATE_CHANGED_BY_PARENT_ROOM), reasons)
        val state = GslLiveManager.getInstance().streamState
        assertEquals(false, state.enableVideo)
        assertEquals(true, state.enableParentRoomAudio)
        assertEquals(false, state.enableSubGroupAudio)
        assertEquals(false, GslRoomManager.getInstance().roomUsers["stu_1001"]!!.enableVideo)
        IGslSignalManager.recycle(null)
    }

    @Test
    fun raisingAHandGoesOutAsASignalAndTheTeachersInviteComesBack() {
        connectSignals(server)
        val heard = mutableListOf<String>()
        GslLiveManager.getInstance().registerMessageHandler(object : IGsLiveMessageHandler {
            override fun onAgreeMessage() { heard += "agree" }
            override fun onInviteMessage() { heard += "invite" }
            override fun onStopMessage() { heard += "stop" }
        })
        GslLiveManager.getInstance().init(RuntimeEnvironment.getApplication() as Application)
        var applied: Boolean? = null
        GslLiveManager.getInstance().sendApplyMessage(object : IGslLiveManager.RequestCallBack {
            override fun onRequest(success: Boolean) { applied = success }
        })
        waitOnMainLooper { applied != null }
        assertEquals(true, applied)
        assertEquals(GslLiveSignalMessageType.APPLY_MESSAGE to "stu_1001", GslLivePathsView.signals(server, 13876).last())

        sendAs(server, 13876, "tea_2001", "${GslLiveSignalMessageType.INVITE_MESSAGE}|{\"type\":${GslLiveSignalMessageType.INVITE_MESSAGE}}")
        sendAs(server, 13876, "tea_2001", "${GslLiveSignalMessageType.STOP_MESSAGE}|{\"type\":${GslLiveSignalMessageType.STOP_MESSAGE}}")
        waitOnMainLooper { heard.size == 2 }
        assertEquals(listOf("invite", "stop"), heard)
        IGslSignalManager.recycle(null)
    }
}
