package com.soldador.newgrouplive.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.ui.interaction.redpkg.InteractionRedPkgFragment
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import com.soldador.studycenter.data.LiveRoomEntity
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.startedFromApp
import com.soldador.studycenter.stopServer
import com.soldador.studycenter.texts
import com.soldador.studycenter.utils.StudyCenterUtils
import com.solvadex.waitOnMainLooper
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
class NewLiveGroupPlayBackActivityTest {
    private lateinit var server: AppServer

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() {
        // the playback timer (a singleton) forgets this room's handlers
        IGslPlaybackManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        stopServer(server)
    }

    private fun play(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aFinishedLessonPlaysBackItsVideoAndReplaysTheInteractionsAtTheirTicks() {
        // the study center's "watch the playback" of the course's finished first lesson
        StudyCenterUtils.jumpLiveRoom(LiveRoomEntity().apply {
            courseId = "801"; lessonId = "9101"; diyLessonId = "9201"; gsId = "20001"; isBackPlay = true
            liveRoomType = 1; subjectId = 2; courseType = 1; courseTypeFlag = "1"; appTolVersion = "3"
        })
        val transfer = Robolectric.buildActivity(TransferActivity::class.java, startedFromApp()!!).setup().get()
        waitOnMainLooper(30_000) { shadowOf(transfer).peekNextStartedActivity() != null || transfer.isFinishing }
        val intent = shadowOf(transfer).nextStartedActivity
        assertEquals(NewLiveGroupPlayBackActivity::class.java.name, intent.component!!.className)
        val playback = Robolectric.buildActivity(NewLiveGroupPlayBackActivity::class.java, intent).setup().get()

        // the main teacher's recorded video plays in the teacher's screen
        val video = { playback.findViewById<View>(R.id.mainTeacher).findViewById<PolyvVideoView>(R.id.videoView) }
        waitOnMainLooper(20_000) { video()?.isPlaying == true }
        assertEquals(60_000, video()!!.duration)
        assertTrue(server.hits.containsAll(listOf("playback/list", "playback/signals",
            "lol/learning/studentApp/user/live/marker/list")))

        // the timer replays the teacher's vote at its time (3 s) ...
        val vote = { playback.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as? InteractionVoteFragment }
        play(2_500)
        assertTrue(vote()?.isVisible != true)
        play(1_000)
        assertTrue(vote()!!.isVisible)

        // ... and the interaction list marks the vote and the red packet at their times
        playback.findViewById<View>(R.id.tvInteraction).performClick()
        play(600)
        val list = playback.findViewById<RecyclerView>(R.id.rv_interaction)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(listOf("00:03", "1.投票互动"), texts(list.getChildAt(0)).map { it.replace(" ", "") })

        // the red packet comes at its time (9 s)
        play(5_400)
        val red = playback.supportFragmentManager.findFragmentByTag("InteractionRedPkgFragment") as InteractionRedPkgFragment
        assertTrue(red.isVisible)
    }
}
