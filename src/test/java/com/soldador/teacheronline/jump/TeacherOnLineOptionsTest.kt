package com.soldador.teacheronline.jump

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import appserver.AppServer
import com.eduhdsdk.room.RoomClient
import com.soldador.rn.base.GSReactManager
import com.soldador.rn.student.GSReactActivity
import com.soldador.rn.student.util.ReactConfig
import com.soldador.rn.student.module.RuntimeModule
import com.soldador.specialcourse.activity.PlayBackActivity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.teacheronline.R
import com.soldador.teacheronline.activity.PPTPreExerciseActivity
import com.soldador.teacheronline.event.TeacherOnLineEventType
import com.solvadex.base.GSBaseApplication
import com.solvadex.base.event.EventBean
import com.solvadex.waitOnMainLooper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TeacherOnLineOptionsTest {
    private lateinit var server: AppServer
    private lateinit var host: Activity
    private val events = ArrayList<Int>()

    @Subscribe
    fun onEvent(event: EventBean) {
        events.add(event.what)
    }

    @Before
    fun setUp() {
        server = signedInServer()
        EventBus.getDefault().register(this)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RoomClient.getInstance().kickout(0)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        stopServer(server)
    }

    @Suppress("UNCHECKED_CAST")
    private fun roomJoined(): Map<String, Any>? = RoomClient::class.java.getDeclaredField("joinParams")
        .apply { isAccessible = true }.get(RoomClient.getInstance()) as Map<String, Any>?

    private fun withCamera() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
    }

    @Test
    fun showPptOpensThePageAndSeeingItToTheEndPaysTheGold() {
        val url = server.address() + "/ppt.html"
        TeacherOnLineOptions.instance.with(host).start(JumpDoShowPPTBuilder().setUrl(url).setClassId("502").setLessonId("5201").setGold(5))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PPTPreExerciseActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(PPTPreExerciseActivity::class.java, intent).setup().get()
        val web = page.findViewById<FrameLayout>(R.id.container).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        // the page is loaded: the preview is reported finished and the gold shows
        shadowOf(web).webViewClient.onPageFinished(web, url)
        waitOnMainLooper { events.contains(TeacherOnLineEventType.TASK_COMPLETE) }
        val finished = server.store().data().getAsJsonObject("appfeatures2").getAsJsonObject("20001").getAsJsonArray("previewsFinished")
        assertEquals("502/5201", finished[0].asString)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("+5", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_gold_count).text.toString())
    }

    @Test
    fun theRnPagesEnterRoomGoesThroughVcHelperIntoTheRoom() {
        withCamera()
        // the foreign-teacher home is an RN page; its native module asks the route /rnstu/TKService to enter the room
        TeacherOnLineOptions.instance.with(host).start(JumpDoMainActivityBuilder().setUserId("20001"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(GSReactActivity::class.java.name, intent.component!!.className)
        assertEquals("teacherIndex", intent.getStringExtra("url"))
        Robolectric.buildActivity(GSReactActivity::class.java, intent).setup()
        val runtime = GSReactManager.getReactInstanceManager(ReactConfig.mainComponentName).currentReactContext!!
            .getNativeModule(RuntimeModule::class.java)!!

        runtime.enterRoom("""{"serial":"880001","userid":"20001"}""") { }
        // VCHelper, on the screen in front, needs the camera and microphone before it enters: not granted yet, it asks
        // for them
        val front = GSBaseApplication.getApplication().currentActivity
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
            shadowOf(front).lastRequestedPermission.requestedPermissions.toList())
        assertNull(roomJoined())
    }

    @Test
    fun theEnterRoomAndPlaybackJumpsReachTheRoomAndThePlaybackPage() {
        // without the room's parameters the helper joins the room the live manager holds
        TeacherOnLineOptions.instance.with(host).start(JumpDoEnterRoomBuilder())
        assertEquals("1", roomJoined()!!["gsRoomType"])

        TeacherOnLineOptions.instance.with(host).start(JumpDoPlayBackBuilder()
            .setUrl("https://video.study-app.example/foreign/5201.mp4").setTitle("外教回放").setClassId("502").setLessonId("5201"))
        val playback = shadowOf(host).nextStartedActivity
        assertEquals(PlayBackActivity::class.java.name, playback.component!!.className)
        assertEquals("5201", playback.getStringExtra("jcId"))
        // the page reads its play type as a number
        assertEquals("0", playback.getStringExtra("playType"))
        Robolectric.buildActivity(PlayBackActivity::class.java, playback).setup()
    }

    @Test
    fun aSecondPageLoadOfThePptPaysNoGoldAgain() {
        val url = server.address() + "/ppt.html"
        TeacherOnLineOptions.instance.with(host).start(JumpDoShowPPTBuilder().setUrl(url).setClassId("502").setLessonId("5201").setGold(5))
        val page = Robolectric.buildActivity(PPTPreExerciseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val web = page.findViewById<FrameLayout>(R.id.container).getChildAt(0) as WebView
        shadowOf(web).webViewClient.onPageFinished(web, url)
        waitOnMainLooper { events.contains(TeacherOnLineEventType.TASK_COMPLETE) }

        // a link inside the slides loads the next page
        shadowOf(web).webViewClient.onPageFinished(web, url)
        val end = System.currentTimeMillis() + 1000
        waitOnMainLooper { System.currentTimeMillis() > end }
        assertEquals(1, server.hits.count { it == "wjd/foreignapi/student/preview/finish" })
        assertEquals(1, events.count { it == TeacherOnLineEventType.TASK_COMPLETE })
    }
}
