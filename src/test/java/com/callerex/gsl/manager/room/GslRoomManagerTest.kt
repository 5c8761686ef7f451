package com.callerex.gsl.manager.room

import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.loginSeedRoom
import com.callerex.gsl.manager.room.constant.GslRoomModeType
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.sendAs
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GslRoomManagerTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
    }

    @After
    fun stopServer() {
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    @Test
    fun loginBringsTheRoomItsUsersSceneAndConfig() {
        val events = loginSeedRoom(server, 13876, "stu_1001")

        assertNull(events.error)
        assertEquals(listOf("login", "initialized"), events.events)
        val manager = GslRoomManager.getInstance()
        assertEquals("四年级数学 分数的认识", manager.roomInfo.name)
        assertEquals(GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_SIT, manager.roomInfo.type)
        assertEquals(GslRoomState.ROOM_STATE_LIVING, manager.roomState)
        assertEquals("四年级数学 主讲", manager.parentRoomInfo.name)
        assertEquals(4, manager.roomUsers.size)
        assertEquals(GslRole.TEACHER, manager.roomUsers["tea_2001"]!!.role)
        assertEquals("tea_2001", org.json.JSONObject(manager.scene!!).getJSONObject("t").getString("id"))
        assertEquals(1, manager.roomConfigInfo.additionalLiveContentType)
        // the own sub group has audio off, the parent room too
        val stream = GslGlobalConfigurator.getInstance().globalInfo.gslStreamState
        assertTrue(stream.enableGroupAudio)
        assertFalse(stream.enableSubGroupAudio)
        assertFalse(stream.enableParentRoomAudio)
        assertTrue(GslGlobalConfigurator.getInstance().globalInfo.token!!.startsWith("gsl-13876-"))
    }

    @Test
    fun aWrongRoomAnswersTheServersErrorToTheHandler() {
        val events = loginSeedRoom(server, 99999, "stu_1001")

        assertEquals(-1010101, events.error!!.code)
        assertEquals("房间不存在", events.error!!.message)
        assertFalse("initialized" in events.events)
    }

    @Test
    fun theTeacherMovesTheStudentOfARoomWithoutSubGroupsIntoOne() {
        // the 1v1 room holds no groups, so its group answer has no sub-group
        val events = loginSeedRoom(server, 13952, "stu_1001")
        var connected = false
        IGslSignalManager.initialize(null)
        IGslSignalManager.connect(GslCallback.onEvent({ connected = true }, { throw it }))
        waitOnMainLooper { connected }

        sendAs(server, 13952, "tea_2003", """2010501|{"type":2010501,"sendUserId":"tea_2003","body":{"userId":"stu_1001","subGroupId":"g9"}}""")
        waitOnMainLooper { "subGroup:g9" in events.events }
        // the student's own entry in the room's users follows
        assertEquals("g9", GslRoomManager.getInstance().roomUsers["stu_1001"]!!.subGroupId)
    }
}
