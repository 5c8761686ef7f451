package com.callerex.gsl.manager.signal

import android.os.Looper
import appserver.AppServer
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.loginSeedRoom
import com.callerex.gsl.manager.room.GslRoomManager
import com.solvadex.waitOnMainLooper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Posts a signal to the replacement's room channel as another user. */
fun sendAs(server: AppServer, roomId: Int, userId: String, message: String) {
    val body = FormBody.Builder().add("roomId", roomId.toString()).add("userId", userId).add("message", message).build()
    OkHttpClient().newCall(Request.Builder().url(server.address() + "/signal/send").post(body).build()).execute().close()
}

/** Logs into the seed room and connects the signal channel. */
fun connectSignals(server: AppServer) {
    loginSeedRoom(server, 13876, "stu_1001")
    var connected = false
    IGslSignalManager.initialize(null)
    IGslSignalManager.connect(GslCallback.onEvent({ connected = true }, { throw it }))
    waitOnMainLooper { connected }
}

@RunWith(RobolectricTestRunner::class)
class GslSignalManagerTest {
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
    fun signalsReachTheirHandlersAndTheRoomsOwnReachTheServer() {
        connectSignals(server)
        val received = mutableListOf<GslSignalMessage<String>>()
        IGslSignalManager.registerMessageHandler(1010101, object : IGslSignalMessageHandler<GslSignalMessage<String>> {
            override fun parseMessage(message: String) = parseSignalMessage(message)
            override fun onMessage(message: GslSignalMessage<String>) {
                received += message
            }
        })

        sendAs(server, 13876, "tea_2001", """1010101|{"type":1010101,"code":"vote-9","sendUserId":"tea_2001","body":{"options":3}}""")
        waitOnMainLooper { received.isNotEmpty() }
        assertEquals("vote-9", received[0].code)
        assertEquals("tea_2001", received[0].sendUserId)
        assertEquals("""{"options":3}""", received[0].body)

        // a user-scoped signal for someone else does not arrive; the room's own answer reaches the server
        sendAs(server, 13876, "tea_2001", """1010101|{"type":1010101,"code":"x","scope":"USER","receiveUserList":["stu_1002"]}""")
        var sent = false
        IGslSignalManager.sendMessage(GslSignalMessage<String>(1010104).apply { body = "B" }, GslCallback.onEvent({ sent = true }, { throw it }))
        waitOnMainLooper { sent }
        val log = GslLivePathsView.signals(server, 13876)
        assertEquals(1010104, log.last().first)
        assertEquals("stu_1001", log.last().second)
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, received.size)
        assertTrue(GslRoomManager.getInstance().roomUsers.isNotEmpty())
    }
}

/** The room's signal log as the replacement keeps it: (type, sender). */
object GslLivePathsView {
    fun signals(server: AppServer, roomId: Int): List<Pair<Int, String>> = synchronized(server.store()) {
        server.store().data().getAsJsonObject("gslLive").getAsJsonArray("rooms")
            .map { it.asJsonObject }.first { it.get("id").asInt == roomId }
            .getAsJsonArray("signals").map { it.asJsonObject.get("type").asInt to it.asJsonObject.get("from").asString }
    }
}
