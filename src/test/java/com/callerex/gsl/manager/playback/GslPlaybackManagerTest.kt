package com.callerex.gsl.manager.playback

import android.os.Looper
import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.loginSeedRoom
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.playback.beans.GslPlaybackConfiguration
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import com.callerex.gsl.manager.signal.parseSignalMessage
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GslPlaybackManagerTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
    }

    @After
    fun stopServer() {
        IGslPlaybackManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    @Test
    fun theTimerReplaysTheRecordedSignalsAtTheirTimes() {
        loginSeedRoom(server, 13951, "stu_1001")
        var ready = false
        IGslPlaybackManager.initialize(GslCallback.onEvent({ ready = true }, { throw it }),
            GslPlaybackConfiguration().apply { playbackVersion = PlaybackVersion.playbackVersion_V2 })
        waitOnMainLooper { ready }
        val playback = IGslPlaybackManager.getPlaybackList().single()
        assertEquals(GslPlaybackState.READY, playback.state)

        val timer = IGslPlaybackManager.getPlaybackTimer()!!
        val heard = mutableListOf<String>()
        timer.registerSignalMessageHandler(1010101, object : IGslSignalMessageHandler<GslSignalMessage<String>> {
            override fun parseMessage(message: String) = parseSignalMessage(message)
            override fun onMessage(message: GslSignalMessage<String>) { heard += "vote:${message.code}" }
        })
        timer.registerImMessageHandler(object : IGslImMessageHandler {
            override fun onImTextMessage(message: GslImTextMessage) { heard += "text:${message.text}" }
            override fun onImNoticeMessage(message: GslImNoticeMessage) {}
            override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {}
        })
        timer.registerEventHandler(object : IGslPlaybackTimerEventHandler {
            override fun onMediaAdd(media: IGslPlaybackMedia) { heard += "media:${media.userId}" }
            override fun onEnd() { heard += "end" }
        })
        var loaded = false
        timer.setPlayback(playback, GslCallback.onEvent({ loaded = true }, { throw it }))
        waitOnMainLooper { loaded }

        timer.start()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(listOf("media:tea_2002", "vote:open"), heard)
        looper.idleFor(Duration.ofMillis(400))
        assertEquals(listOf("media:tea_2002", "vote:open", "text:Good morning", "media:stu_1001"), heard)

        // after a seek past the close signal, it is not replayed; the timer ends with the playback
        timer.seek(1900)
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(listOf("media:tea_2002", "vote:open", "text:Good morning", "media:stu_1001", "end"), heard)
    }
}
