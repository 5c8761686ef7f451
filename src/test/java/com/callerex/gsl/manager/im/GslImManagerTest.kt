package com.callerex.gsl.manager.im

import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslLivePathsView
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.connectSignals
import com.callerex.gsl.manager.signal.sendAs
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GslImManagerTest {
    private lateinit var server: AppServer
    private val texts = mutableListOf<GslImTextMessage>()
    private val notices = mutableListOf<String>()
    private val mutes = mutableListOf<Boolean>()

    @Before
    fun connect() {
        server = AppServer.start()
        connectSignals(server)
        IGslImManager.initialize(GslCallback.onEvent({}, { throw it }))
        IGslImManager.registerMessageHandler(object : IGslImMessageHandler {
            override fun onImNoticeMessage(message: GslImNoticeMessage) { notices += "notice:${message.noticeId}:${message.text}" }
            override fun onImTextMessage(message: GslImTextMessage) { texts += message }
            override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) { notices += "revoke:${message.noticeId}" }
        })
        IGslImManager.registerEventHandler(object : IGslImEventHandler {
            override fun onMute(mute: Boolean, state: IGslImMuteState) { mutes += mute }
        })
    }

    @After
    fun stop() {
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    @Test
    fun textMessagesGoBothWays() {
        sendAs(server, 13876, "tea_2001", """2020201|{"type":2020201,"sendUserId":"tea_2001","body":{"text":"大家好","user":{"id":"tea_2001","name":"王老师","role":1}}}""")
        waitOnMainLooper { texts.isNotEmpty() }
        assertEquals("大家好", texts[0].text)
        assertEquals("王老师", texts[0].user!!.name)

        var sent = false
        IGslImManager.sendImMessage(GslImTextMessage("老师好"), GslCallback.onEvent({ sent = true }, { throw it }))
        waitOnMainLooper { sent }
        assertEquals(2020201 to "stu_1001", GslLivePathsView.signals(server, 13876).last())
    }

    @Test
    fun noticesLoadAndAreRevoked() {
        var loaded: List<GslImNoticeMessage.Body>? = null
        IGslImManager.loadNoticeMessage({ loaded = it.notices }, { throw it })
        waitOnMainLooper { loaded != null }
        assertEquals("上课前请准备好草稿纸", loaded!![0].text)

        sendAs(server, 13876, "tea_2001", """2020301|{"type":2020301,"body":{"noticeId":"502","text":"下课后交作业"}}""")
        sendAs(server, 13876, "tea_2001", """2020302|{"type":2020302,"body":{"noticeId":"502"}}""")
        waitOnMainLooper { notices.size == 2 }
        assertEquals(listOf("notice:502:下课后交作业", "revoke:502"), notices)
    }

    @Test
    fun aMutedRoomRefusesTextUntilUnmuted() {
        assertFalse(IGslImManager.isMute)
        sendAs(server, 13876, "tea_2001", """2020101|{"type":2020101,"body":{"mute":1}}""")
        waitOnMainLooper { mutes.isNotEmpty() }
        assertTrue(IGslImManager.isMute)
        assertTrue(IGslImManager.muteState.isRoomMute)
        var error: GslException? = null
        IGslImManager.sendImMessage(GslImTextMessage("在吗"), GslCallback.onEvent({}, { error = it }))
        assertEquals(-1020201, error!!.code)

        sendAs(server, 13876, "tea_2001", """2020102|{"type":2020102,"body":{"mute":0,"userId":"stu_1001"}}""")
        sendAs(server, 13876, "tea_2001", """2020101|{"type":2020101,"body":{"mute":0}}""")
        waitOnMainLooper { mutes.size == 3 }
        assertFalse(IGslImManager.isMute)
    }
}
