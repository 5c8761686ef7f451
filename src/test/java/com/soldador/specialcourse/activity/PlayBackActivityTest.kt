package com.soldador.specialcourse.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.renvitix.keys.resetSdkKeys
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.video.PolyvVideoView
import com.renvitix.keys.SDKKeys
import com.soldador.specialcourse.R
import com.soldador.specialcourse.jump.JumpDoPlayBackBuilder
import com.soldador.specialcourse.event.SpecialCourseEventType
import com.soldador.specialcourse.jump.SpecialCourseOptions
import com.solvadex.InitBaseLib
import com.solvadex.base.event.EventBean
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayBackActivityTest {
    private lateinit var server: AppServer
    private val events = ArrayList<Int>()

    @Subscribe
    fun onEvent(event: EventBean) {
        events.add(event.what)
    }

    @Before
    fun signIn() {
        resetSdkKeys()
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        val session = server.store().signIn("13800000001")
        session.studentId = "20001"
        STBaseConstants.Token = session.token
        STBaseConstants.userId = "20001"
        EventBus.getDefault().register(this)
        // callers of the SDK keys left waiting by another test, on a looper now gone
        (SDKKeys::class.java.getDeclaredField("waiting").apply { isAccessible = true }.get(SDKKeys) as MutableList<*>).clear()
    }

    @After
    fun stopServer() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    /** On mobile data (unless allowed before) the page asks before it plays. */
    private fun playOnMobileData(page: Activity) {
        // the page starts the video half a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        if (page.findViewById<View>(R.id.flow_play_layout).visibility == View.VISIBLE) {
            page.findViewById<View>(R.id.flow_play_button).performClick()
        }
    }

    private fun preparation() = server.store().data().getAsJsonObject("english").getAsJsonArray("preparations")[0].asJsonObject

    @Test
    fun thePreviewPlaybackPlaysAndReportsItsWatchTimeOnce() {
        // the study tab opens a lesson's preview video as a playback of type 4
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SpecialCourseOptions.instance.with(host).start(JumpDoPlayBackBuilder()
                .setUrl("https://video.study-app.example/preview/5202.mp4").setTitle("第2讲 My family")
                .setClassId("502").setLessonId("5202").setPlayType("4"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PlayBackActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(PlayBackActivity::class.java, intent).setup()
        val page = controller.get()
        val video = page.findViewById<PolyvVideoView>(R.id.polyv_video_view)
        playOnMobileData(page)
        waitOnMainLooper { video.isPlaying }
        val title = page.findViewById<View>(R.id.polyv_player_media_controller).findViewById<TextView>(R.id.tv_title)
        assertEquals("第2讲 My family", title.text.toString())

        // leaving reports the watch; the first report of the lesson pays its reward
        controller.pause().stop().destroy()
        waitOnMainLooper { events.contains(SpecialCourseEventType.TASK_COMPLETE) }
        assertTrue(events.contains(359))
        assertTrue(preparation()["rewarded"].asBoolean)
        assertTrue(server.hits.contains("xsd/studentapi/englishPreparation/insert"))
    }

    @Test
    fun theInteractivePlaybackTakesThePlayerKeysFromTheServer() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SchemeDispatcher.jumpPage(host, "axx://itvplayback?vUrl=https%3A%2F%2Fvideo.study-app.example%2Fpreview%2F5202.mp4&title=Review&classId=502&jcId=5202&playType=4")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ItvPlayBackActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(ItvPlayBackActivity::class.java, intent).setup()
        val video = controller.get().findViewById<PolyvVideoView>(R.id.polyv_video_view)
        playOnMobileData(controller.get())
        val client = PolyvSDKClient.getInstance()
        fun setting(name: String) = PolyvSDKClient::class.java.getDeclaredField(name).apply { isAccessible = true }.get(client)
        waitOnMainLooper { video.isPlaying && setting("userId") == "seed-polyv-user" }
        assertEquals("TSM#C_AI#20001", setting("viewerId"))

        controller.pause().stop().destroy()
        waitOnMainLooper { preparation()["rewarded"].asBoolean }
    }
}
