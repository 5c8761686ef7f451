package io.agora.sdk.strategy.context

import android.app.Activity
import appserver.AppServer
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import io.agora.sdk.Callback
import io.agora.sdk.RtcManager
import io.agora.sdk.RtmManager
import io.agora.sdk.UserManager
import io.agora.sdk.bean.msg.ChannelMsg
import io.agora.sdk.bean.user.User
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The live room's class context over the RTM and RTC stand-ins, with the teacher on the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ClassContextTest {
    private lateinit var server: AppServer
    private lateinit var context: ClassContext
    private val events = mutableListOf<String>()

    @Before
    fun join() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UserManager.mLocalUser = User(30001, "学员")
        RtcManager.instance().init(activity.applicationContext, "app-1")
        RtmManager.instance().init(activity.applicationContext, "app-1")
        context = ClassContextFactory(activity).getClassContext("class-9")
        // the room's listener: each call recorded as "name:args"
        context.setClassEventListener(Proxy.newProxyInstance(javaClass.classLoader,
                arrayOf(ClassContextImp.LargeClassEventListener::class.java)) { _, method, args ->
            events.add(method.name + ":" + (args?.joinToString(",") { (it as? ChannelMsg)?.msg ?: it.toString() } ?: ""))
            null
        } as ClassContextImp.LargeClassEventListener)
        var loggedIn = false
        RtmManager.instance().login("rtm-token", 30001, object : Callback<Void> {
            override fun onSuccess(response: Void?) { loggedIn = true }
            override fun onFailure(t: Throwable?) {}
        })
        waitOnMainLooper { loggedIn }
        context.joinChannel("rtc-token")
        waitOnMainLooper { "onRtcJoinSuccess:" in events }
    }

    @After
    fun leave() {
        context.release()
        server.stop()
    }

    private fun teacherSends(text: String) {
        val request = Request.Builder().url(server.address() + "/rtm/channel/send")
                .post(FormBody.Builder().add("channel", "class-9").add("from", "9001").add("text", text).build()).build()
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun teacherCommandsAndChatReachTheRoom() {
        teacherSends("""{"type":"inter","msg":"{\"questionId\":7}"}""")
        teacherSends("""{"type":"CMD","msg":"OFF_ALL_MIC"}""")
        teacherSends("大家好")
        waitOnMainLooper { events.size >= 4 }
        assertEquals(listOf("onRtcJoinSuccess:", "onAppAnswer:{\"questionId\":7}", "onAllStudentMicStatus:true",
                "onChannelMsgReceived:大家好"), events)

        // the student's chat goes to the class channel
        RtmManager.instance().sendMessage("老师好")
        waitOnMainLooper { server.store().data().getAsJsonObject("dtlive").getAsJsonArray("rtmMessages").size() == 4 }
        val sent = server.store().data().getAsJsonObject("dtlive").getAsJsonArray("rtmMessages")[3].asJsonObject
        assertEquals("30001", sent["from"].asString)
        assertEquals("老师好", sent["text"].asString)
    }

    @Test
    fun aPeerCommandForAnotherStudentIsIgnored() {
        val peer = { text: String ->
            OkHttpClient().newCall(Request.Builder().url(server.address() + "/rtm/peer/send")
                    .post(FormBody.Builder().add("to", "30001").add("from", "9001").add("text", text).build()).build())
                    .execute().close()
        }
        peer("""{"type":"CMD","msg":"GO_UP","studentId":"30002"}""")
        peer("""{"type":"CMD","msg":"GO_UP","studentId":"30001"}""")
        waitOnMainLooper { events.any { it.startsWith("onInvitedLink") } }
        assertEquals(listOf("onRtcJoinSuccess:", "onInvitedLink:true"), events)
        assertTrue(server.hits.contains("rtm/channel/join"))
    }
}
