package com.soldador.newgrouplive.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ROOM_WINDOW
import com.soldador.newgrouplive.assertReachable
import com.soldador.newgrouplive.boxInWindow
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.mobileDataDialogKeys
import com.soldador.newgrouplive.tapAt
import com.soldador.newgrouplive.tapAtCentre
import com.soldador.newgrouplive.ui.interaction.redpkg.InteractionRedPkgFragment
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.soldador.studycenter.texts
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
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
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFinishedLessonPlaysBackItsVideoAndReplaysTheChatAndInteractionsAtTheirTicks() {
        // the study center's "watch the playback" (看回放) of the course's finished first lesson
        val (_, intent) = enterLesson("9201")
        assertEquals(NewLiveGroupPlayBackActivity::class.java.name, intent!!.component!!.className)
        val playback = Robolectric.buildActivity(NewLiveGroupPlayBackActivity::class.java, intent).setup().get()

        // the main teacher's recorded video plays (the room's subclasses sit: in the seat beside the chat)
        val video = { playback.findViewById<View>(R.id.assistantTeacherContainer).findViewById<PolyvVideoView>(R.id.videoView) }
        waitOnMainLooper(20_000) { video()?.isPlaying == true }
        assertEquals(60_000, video()!!.duration)
        assertTrue(server.hits.containsAll(listOf("playback/list", "playback/signals",
            "lol/learning/studentApp/user/live/marker/list")))

        // the teacher's greeting comes back in the chat at its time (1 s); the list takes messages in on its own
        // timer's tick (a second of real time)
        val chat = {
            val list = playback.findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).findViewById<RecyclerView>(R.id.mRecyclerView)
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.mChatContent)?.text?.toString() }
        }
        play(500)
        val tick = System.currentTimeMillis() + 1_500
        waitOnMainLooper { System.currentTimeMillis() > tick }
        assertTrue(chat().isEmpty())
        play(1_000)
        waitOnMainLooper { chat().isNotEmpty() }
        // under the lecturer's label
        assertEquals("同学们好，我们开始上课", chat().single().removePrefix("主讲:").trim())

        // ... the timer replays the teacher's vote at its time (3 s) ...
        val vote = { playback.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as? InteractionVoteFragment }
        play(1_000)
        assertTrue(vote()?.isVisible != true)
        play(1_000)
        assertTrue(vote()!!.isVisible)
        // its 提交 stands above the controller's time, not over it
        assertFalse(Rect.intersects(boxInWindow(vote()!!.requireView().findViewById(R.id.tvCommitVote)), boxInWindow(playback.findViewById(R.id.tvProgress))))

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

    @Test
    @Config(qualifiers = ROOM_WINDOW)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTapOnThePlaybackBringsItsBarsBackAndItsListsOpenOnTheirOwnViews() {
        val (_, intent) = enterLesson("9201")
        val playback = Robolectric.buildActivity(NewLiveGroupPlayBackActivity::class.java, intent).setup().get()
        waitOnMainLooper(20_000) {
            playback.findViewById<View>(R.id.assistantTeacherContainer).findViewById<PolyvVideoView>(R.id.videoView)?.isPlaying == true
        }
        play(500)
        val bars = playback.findViewById<View>(R.id.topBar)
        listOf(R.id.mBackBtn, R.id.mRefreshBtn, R.id.tvSpeed, R.id.tvInteraction, R.id.ivPlay)
            .forEach { assertReachable(playback.findViewById(it)) }
        // the room fills its window, with no band left at the top
        assertEquals(Rect(0, 0, playback.window.decorView.width, playback.window.decorView.height),
            boxInWindow(playback.findViewById(R.id.rootContainer)))

        // a finger on the middle of the screen (the videos) hides the bars, the next brings them back: neither opens
        // a red packet
        val middle = playback.window.decorView.let { it.width / 2f to it.height / 2f }
        tapAt(playback, middle.first, middle.second)
        play(600)
        tapAt(playback, middle.first, middle.second)
        play(600)
        assertTrue(bars.isShown)
        assertNull(playback.supportFragmentManager.findFragmentByTag("InteractionRedPkgFragment"))
        // the play key is the bottom bar's own: its tap leaves the bars up
        val key = playback.findViewById<View>(R.id.ivPlay)
        tapAtCentre(key)
        play(600)
        assertTrue(bars.isShown && key.isShown)
        // it pauses the video, which a connection lost meanwhile leaves paused
        val video = playback.findViewById<View>(R.id.assistantTeacherContainer).findViewById<PolyvVideoView>(R.id.videoView)
        assertFalse(video.isPlaying)
        shadowOf(playback.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        playback.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        play(300)
        assertFalse(video.isPlaying)

        // 互动 opens its list alone, and a tap beside the panel closes it
        playback.findViewById<View>(R.id.tvInteraction).performClick()
        play(600)
        val shown = { id: Int -> playback.findViewById<View>(id).isShown }
        assertTrue(shown(R.id.rv_interaction))
        assertFalse(shown(R.id.ll_interaction_tip) || shown(R.id.rv_question_point) || shown(R.id.ll_question_empty) ||
            shown(R.id.ll_question_error))
        tapAt(playback, 10f, middle.second)
        play(600)
        assertFalse(shown(R.id.fl_rv))

        // on mobile data the playback asks whether to go on; 继续 closes the question and the playback stays
        val (_, goOn) = mobileDataDialogKeys(playback)
        tapAtCentre(goOn)
        play(300)
        assertFalse(goOn.isShown || playback.isFinishing)
        // the network drops, which stops the video, and comes back on mobile data: the video goes on without a
        // second question
        val connectivity = playback.getSystemService(ConnectivityManager::class.java)
        val mobile = connectivity.activeNetworkInfo
        listOf(null, mobile).forEach {
            shadowOf(connectivity).setActiveNetworkInfo(it)
            playback.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            play(300)
            assertEquals(it != null, video.isPlaying)
        }
        assertFalse(goOn.isShown)

        // the student leaves by the back key and the exit dialog's confirm, which ends this room's players and chat
        playback.findViewById<View>(R.id.mBackBtn).performClick()
        play(300)
        val confirm = playback.supportFragmentManager.fragments.firstNotNullOf {
            (it.view ?: (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView)?.findViewById<View>(R.id.tvConfirm)
        }
        confirm.performClick()
        play(300)
        assertTrue(playback.isFinishing)
    }
}
