package com.callerex.gsl.saas.playback

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import appserver.AppServer
import com.callerex.gaosil.player.view.GslVideoView
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.saas.playback.view.GslSaasPlaybackStuContainer
import com.callerex.gsl.saas.view.GslSaasPlaybackSeekView
import com.callerex.gsl.saas.view.ScaleFrameLayout
import com.solvadex.InitBaseLib
import com.solvadex.waitOnMainLooper
import com.velnevio.room.LiveManager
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration

/**
 * The playback screens entered as the program enters them: LiveManager asks the lesson service for the lesson's room,
 * GsLiveManager starts the router, whose login finds the room ended and opens the playback screen of its kind; the screen
 * loads the room's playback with its media and recorded signals and plays it from its start: the player's reports of its
 * position move the playback timer, which replays the chat and the students' cameras at their times; a seek on the
 * controls' bar replays what was recorded up to that point. The device's part is given as a phone gives it: a decoder
 * for the streams' pictures (Robolectric's codec list is empty; its codec passes the frames through) and the picture's
 * surface (Robolectric draws no texture layer, so the window never hands it one).
 */
@RunWith(RobolectricTestRunner::class)
class GslSaasPlaybackTest {
    private lateinit var server: AppServer
    private var screen: ActivityController<out Activity>? = null

    @Before
    fun startServer() {
        server = AppServer.start()
        InitBaseLib.getInstance().configManager.updateMockServerIp(server.address())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT
        )
        val pictures = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/3gpp") }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("device.h263.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(pictures)
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
            ).build()
        )
        // the player keeps what it found in the codec list for the rest of the process: it looks again
        com.google.android.exoplayer2.mediacodec.MediaCodecUtil.clearDecoderInfoCache()
        LiveManager.init(RuntimeEnvironment.getApplication())
        LiveManager.newInstance().enableToast(false)
        GsLiveManager::class.java.getDeclaredField("enterTimestamp").apply { isAccessible = true }
            .setLong(GsLiveManager.getInstance(), 0L)
    }

    @After
    fun stopServer() {
        screen?.pause()?.stop()?.destroy()
        LiveManager.newInstance().clear()
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    /** The lesson entered from LiveManager, through the router, up to the playback screen it opens. */
    private fun <T : Activity> enterPlayback(lessonId: String, expected: Class<T>): T {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LiveManager.newInstance().enterRoom(caller, "11", "701", lessonId, "20001", "小明", "https://live.example/ttomvp")
        waitOnMainLooper { shadowOf(caller).peekNextStartedActivity() != null }
        val router = Robolectric.buildActivity(GslRouterActivity::class.java, shadowOf(caller).nextStartedActivity).create().get()
        waitOnMainLooper { router.isFinishing }
        val intent = shadowOf(router).nextStartedActivity
        assertEquals(expected.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(expected, intent).setup()
        screen = controller
        val activity = controller.get()
        // loaded: the loading mask fades out and leaves
        waitWithClock { activity.findViewById<View>(R.id.v_loading_mask) == null }
        // the window hands the teacher's picture its surface as it draws it
        (activity.findViewById<GslVideoView<*>>(R.id.vice_texture).getChildAt(0) as TextureView).let { picture ->
            picture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 176, 144)
        }
        return activity
    }

    /**
     * Like waitOnMainLooper, with the clock running (fades, the IM list's batching). The playback runs on while the
     * screen loads, so a seek back clears later chat messages: a test waits until the chat holds just what it expects.
     */
    private fun waitWithClock(done: () -> Boolean) = waitOnMainLooper(120_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** A tap on the picture shows the controls (when hidden). */
    private fun showControls(activity: Activity, picture: View) {
        if (activity.findViewById<View>(R.id.v_video_seek) == null) {
            val down = SystemClock.uptimeMillis()
            picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            picture.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
            waitWithClock { activity.findViewById<View>(R.id.v_video_seek) != null }
        }
    }

    /** The controls' time: the playback timer's position and the playback's length. */
    private fun timeShown(activity: Activity, picture: View): String {
        showControls(activity, picture)
        return activity.findViewById<TextView>(R.id.tv_video_position).text.toString()
    }

    /** The user drags the bar's thumb to [millis]. */
    private fun seekTo(activity: Activity, picture: View, millis: Int) {
        showControls(activity, picture)
        val bar = activity.findViewById<GslSaasPlaybackSeekView>(R.id.v_video_seek)
        val drag = GslSaasPlaybackSeekView::class.java.getDeclaredField("onSeekListener")
            .apply { isAccessible = true }.get(bar) as GslSaasPlaybackSeekView.OnSeekListener
        drag.onSeekStart(millis)
        drag.onSeekChanged(millis)
        drag.onSeekEnd(millis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun chatShows(chat: View, text: String) = texts(chat).any { text in it }

    /** The player of a view: the media it was handed, in order. */
    private fun mediaOf(view: GslVideoView<*>): List<String> = view.player!!.let { player ->
        (0 until player.mediaItemCount).map { player.getMediaItemAt(it).playbackProperties!!.uri.toString() }
    }

    @Test
    fun anEnded1v1LessonPlaysFromItsStartReplayingTheChatAndTheStudentsCameraAtTheirTimesAndASeekGoesBack() {
        val activity = enterPlayback("7111", GslSaasPlayback1V1Activity::class.java)

        assertEquals(listOf(server.address() + "/pb-13961-1/tea_2003.m3u8"), mediaOf(activity.findViewById(R.id.vice_texture)))
        val picture = activity.findViewById<View>(R.id.v_im_focus)
        val chat = activity.findViewById<ViewGroup>(R.id.imContainer)
        val studentCover = activity.findViewById<View>(R.id.stu_mute)
        assertEquals(View.VISIBLE, studentCover.visibility)

        // it plays from its start: the teacher's greeting (6 s) with its sender, then the student's camera (10 s),
        // before the student's answer (25 s)
        waitWithClock { chatShows(chat, "Hello Xiaoming") }
        assertTrue(texts(chat).toString(), texts(chat).any { it.endsWith(" Lily") })
        waitWithClock { studentCover.visibility == View.GONE }
        assertFalse(chatShows(chat, "I am ready"))
        assertEquals(listOf(server.address() + "/pb-13961-1/stu_1001.m3u8"), mediaOf(activity.findViewById(R.id.stu_texture)))
        // the controls show the playback's length and the timer past the camera's start (their time is brought up to
        // the timer's on their own tick)
        waitWithClock { Regex("00:[1-3]\\d / 00:40").matches(timeShown(activity, picture)) }
        assertFalse(texts(activity.window.decorView).any { "网络异常" in it })

        // back to 2 s: before the student's camera (a report of the player's position from before the seek may come late)
        seekTo(activity, picture, 2000)
        waitWithClock { studentCover.visibility == View.VISIBLE }
    }

    @Test
    fun anEnded1vNLessonOpensThe1v6PlaybackThatPlaysFromItsStartPuttingTheStudentsOnStageAtTheirTimes() {
        val activity = enterPlayback("7112", GslSaasPlayback1V6Activity::class.java)

        assertEquals(listOf(server.address() + "/pb-13962-1/tea_2001.m3u8"), mediaOf(activity.findViewById(R.id.vice_texture)))
        val picture = activity.findViewById<View>(R.id.v_im_focus)
        val students = activity.findViewById<GslSaasPlaybackStuContainer>(R.id.gslStuContainer)
        val chat = activity.findViewById<View>(R.id.v_im)
        assertFalse(activity.findViewById<View>(R.id.plugincontainer_sign_in).isShown)

        // it plays from its start: the first student's camera (5 s), the greeting (6 s) with its sender, the second
        // student's camera (20 s)
        waitWithClock { students.childCount == 1 }
        waitWithClock { chatShows(chat, "同学们好") }
        assertTrue(texts(chat).toString(), texts(chat).any { it.endsWith(" 王老师") })
        waitWithClock { students.childCount == 2 }
        assertTrue(students.get("stu_1002") != null)
        waitWithClock { Regex("00:[23]\\d / 00:40").matches(timeShown(activity, picture)) }

        // back to 2 s: before either camera (a report of the player's position from before the seek may come late)
        seekTo(activity, picture, 2000)
        waitWithClock { students.childCount == 0 }
    }

    @Test
    fun anEndedSubClassLessonOpensTheCloudEnjoyPlaybackOfTheTeachersScreenThatPlaysFromItsStartReplayingTheChat() {
        val activity = enterPlayback("7113", GslSaasPlaybackActByCloudEnjoy::class.java)

        val teacherScreen = activity.findViewById<GslVideoView<*>>(R.id.vice_texture)
        assertEquals(View.VISIBLE, teacherScreen.visibility)
        assertEquals(listOf(server.address() + "/pb-13963-1/tea_2001_screen.m3u8"), mediaOf(teacherScreen))
        // the in-class plugins got their places, so the recorded sign-ins and votes show as the playback reaches them;
        // the sign-in panel waits for its signal
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.plugincontainer_sign_in).childCount)
        assertFalse(activity.findViewById<View>(R.id.plugincontainer_sign_in).isShown)

        // it plays from its start: the teacher's first line (6 s), before the second (25 s)
        val chat = activity.findViewById<View>(R.id.v_im)
        waitWithClock { chatShows(chat, "今天学习分数") }
        assertFalse(chatShows(chat, "请看第二题"))
        waitWithClock { Regex("00:(0[6-9]|[1-3]\\d) / 00:40").matches(timeShown(activity, teacherScreen)) }
        assertFalse(texts(activity.window.decorView).any { "Source error" in it })
    }

    @Test
    fun aStudentAlreadyOnStageGetsTheirTileBackWhenAllSixTilesAreTaken() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val students = GslSaasPlaybackStuContainer(host)
        val tiles = (1..6).map { students.add("stu_100$it") }
        assertTrue(students.add("stu_1003") === tiles[2])
        assertEquals(6, students.childCount)
    }

    @Test
    fun aStudentTileAddedBeforeTheRowIsMeasuredTakesItsSixthOfTheRow() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val students = GslSaasPlaybackStuContainer(host)
        students.add("stu_1001")
        host.setContentView(FrameLayout(host).apply { addView(students, FrameLayout.LayoutParams(1200, 150)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(200, students.getChildAt(0).width)
        assertEquals(150, students.getChildAt(0).height)
    }

    @Test
    fun aScaleTypeSetAfterLayoutRescalesTheChild() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = ScaleFrameLayout(host)
        val child = View(host)
        frame.addView(child, FrameLayout.LayoutParams(100, 100))
        host.setContentView(FrameLayout(host).apply { addView(frame, FrameLayout.LayoutParams(300, 150)) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(150, child.width)
        frame.scaleType = ScaleFrameLayout.ScaleType.CENTER_CROP
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(300, child.width)
    }
}
