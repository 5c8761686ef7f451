package com.soldador.newgrouplive.ui.activity

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.assertReachable
import com.soldador.newgrouplive.boxInWindow
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import com.soldador.newgrouplive.enterLesson
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewLiveExcellentCourseActivityTest {
    private lateinit var server: AppServer
    private var screen: ActivityController<NewLiveExcellentCourseActivity>? = null

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() {
        // the room is left: its video's progress reports end with it
        screen?.pause()?.stop()?.destroy()
        // the playback timer (a singleton) forgets this room's handlers
        IGslPlaybackManager.recycle(null)
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        stopServer(server)
    }

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    fun theRecordedLessonPlaysAsLiveFromTheServersTimeWithItsTimedInteractions() {
        // the excellent-course lesson began 5 s ago by the server's clock
        val lesson = server.store().data().getAsJsonObject("newgrouplive").getAsJsonObject("lessons").getAsJsonObject("9301")
        lesson.addProperty("lessonStartTime", System.currentTimeMillis() - 5_000)
        // the excellent course's page (course 802) and its lesson's 去上课: the course's flag selects the lecture init
        val (_, intent) = enterLesson("9301", "802")
        assertEquals(NewLiveExcellentCourseActivity::class.java.name, intent!!.component!!.className)
        // the entry asked the server how long the lesson has run
        assertTrue(server.hits.containsAll(listOf("lol/learning/studentApp/user/live/lecture",
            "lol/learning/studentApp/user/lesson/timeCheck")))
        assertFalse(server.hits.contains("lol/learning/studentApp/user/live/init"))
        assertTrue(RoomModel.getInstance().liveTimeEntity.waitCurriculaTime in 5_000..10_000)
        screen = Robolectric.buildActivity(NewLiveExcellentCourseActivity::class.java, intent).setup()
        val room = screen!!.get()

        // the teacher's recorded video plays as live, from where the lesson is now
        val video = { room.findViewById<PolyvVideoView>(R.id.videoView) }
        waitOnMainLooper(20_000) { video()?.isPlaying == true }
        assertTrue(video()!!.currentPosition >= 5_000)
        assertFalse(room.findViewById<View>(R.id.btn_retry).isShown || room.findViewById<View>(R.id.tv_retry).isShown)
        // the bars' keys stand where a finger reaches them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // (the toolbar's other controller, hidden, holds the same ids)
        val controller = room.findViewById<View>(R.id.mMediaController)
        listOf(room.findViewById(R.id.mBackBtn), room.findViewById(R.id.mIvEye), room.findViewById(R.id.mRefreshBtn),
            controller.findViewById<View>(R.id.ivPlay)).forEach { assertReachable(it) }
        // its controller is the video's: it counts the lesson's time
        assertFalse(controller.findViewById<TextView>(R.id.tvProgress).text.startsWith("00:00/"))
        // the room fills its window, with no band left at the top
        assertEquals(Rect(0, 0, room.window.decorView.width, room.window.decorView.height),
            boxInWindow(room.findViewById(R.id.rootContainer)))

        // the teacher's vote comes at its time in the lesson (8 s)
        val vote = { room.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as? InteractionVoteFragment }
        val toVote = 8_000L - video()!!.currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(toVote - 500))
        assertTrue(vote()?.isVisible != true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertTrue(vote()!!.isVisible)
    }
}
