package com.callerex.gsl.saas.playback

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import java.time.Duration

/**
 * The playback screens entered as the program enters them: LiveManager asks the lesson service for the lesson's room,
 * GsLiveManager starts the router, whose login finds the room ended and opens the playback screen of its kind; the screen
 * loads the room's playback with its media and recorded signals, and a seek on the controls' bar replays what was
 * recorded up to that point (the chat, the students' cameras).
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
        return activity
    }

    /**
     * Like waitOnMainLooper, with the clock running (fades, the IM list's batching). The playback runs on while the
     * screen loads, so a seek back clears later chat messages: a test waits until the chat holds just what it expects.
     */
    private fun waitWithClock(done: () -> Boolean) = waitOnMainLooper {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** A tap on the picture shows the controls; the user drags the bar's thumb to [millis]. */
    private fun seekTo(activity: Activity, picture: View, millis: Int) {
        if (activity.findViewById<View>(R.id.v_video_seek) == null) {
            val down = SystemClock.uptimeMillis()
            picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            picture.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
            waitWithClock { activity.findViewById<View>(R.id.v_video_seek) != null }
        }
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
    fun anEnded1v1LessonOpensItsPlaybackWhoseSeekReplaysTheChatAndTheStudentsCameraUpToThatPoint() {
        val activity = enterPlayback("7111", GslSaasPlayback1V1Activity::class.java)

        assertEquals(listOf(server.address() + "/pb-13961-1/tea_2003.m3u8"), mediaOf(activity.findViewById(R.id.vice_texture)))
        val chat = activity.findViewById<ViewGroup>(R.id.imContainer)
        val studentCover = activity.findViewById<View>(R.id.stu_mute)

        // 15 s in: the teacher's greeting (6 s) is in the chat; the student's camera (from 10 s) is on
        seekTo(activity, activity.findViewById(R.id.v_im_focus), 15000)
        // the seek moves the playback timer, which reports the student's media at once; the chat replays on the clock
        // (checked first: the playback runs on, and a later report of the player's position may move the timer)
        assertEquals(View.GONE, studentCover.visibility)
        waitWithClock { chatShows(chat, "Hello Xiaoming") }
        assertTrue(texts(chat).toString(), texts(chat).any { it.endsWith(" Lily") })
        assertEquals(listOf(server.address() + "/pb-13961-1/stu_1001.m3u8"), mediaOf(activity.findViewById(R.id.stu_texture)))

        // back to 2 s: before the student's camera
        seekTo(activity, activity.findViewById(R.id.v_im_focus), 2000)
        assertEquals(View.VISIBLE, studentCover.visibility)
    }

    @Test
    fun anEnded1vNLessonOpensThe1v6PlaybackWhoseSeekShowsTheStudentsOnStageAtThatPoint() {
        val activity = enterPlayback("7112", GslSaasPlayback1V6Activity::class.java)

        assertEquals(listOf(server.address() + "/pb-13962-1/tea_2001.m3u8"), mediaOf(activity.findViewById(R.id.vice_texture)))
        val students = activity.findViewById<GslSaasPlaybackStuContainer>(R.id.gslStuContainer)

        // 21 s in: both students' cameras have started (5 s, 20 s), the greeting (6 s) is in the chat and the answer (25 s) is not
        seekTo(activity, activity.findViewById(R.id.v_im_focus), 21000)
        val chat = activity.findViewById<View>(R.id.v_im)
        assertEquals(2, students.childCount)
        assertTrue(students.get("stu_1002") != null)
        waitWithClock { chatShows(chat, "同学们好") && !chatShows(chat, "老师好") }
        assertTrue(texts(chat).toString(), texts(chat).any { it.endsWith(" 王老师") })

        // back to 2 s: before either camera (the playback runs on while the screen loads, so this is checked after a seek)
        seekTo(activity, activity.findViewById(R.id.v_im_focus), 2000)
        assertEquals(0, students.childCount)
    }

    @Test
    fun anEndedSubClassLessonOpensTheCloudEnjoyPlaybackOfTheTeachersScreenWhoseSeekReplaysTheChat() {
        val activity = enterPlayback("7113", GslSaasPlaybackActByCloudEnjoy::class.java)

        val teacherScreen = activity.findViewById<GslVideoView<*>>(R.id.vice_texture)
        assertEquals(View.VISIBLE, teacherScreen.visibility)
        assertEquals(listOf(server.address() + "/pb-13963-1/tea_2001_screen.m3u8"), mediaOf(teacherScreen))
        // the in-class plugins got their places, so the recorded sign-ins and votes show as the playback reaches them
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.plugincontainer_sign_in).childCount)

        seekTo(activity, activity.findViewById(R.id.v_im_focus), 10000)
        val chat = activity.findViewById<View>(R.id.v_im)
        waitWithClock { chatShows(chat, "今天学习分数") && !chatShows(chat, "请看第二题") }
    }
}
