package com.soldador.newgrouplive.ui.activity

import android.view.View
import appserver.AppServer
import com.callerex.gsl.manager.room.GslRoomManager
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.enterLesson
import com.soldador.newgrouplive.grantRoomPermissions
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.widget.RadioGroup
import android.widget.TextView
import com.callerex.gsl.manager.signal.sendAs
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import org.json.JSONObject
import org.robolectric.android.controller.ActivityController
import com.callerex.gsl.manager.signal.IGslSignalManager

@RunWith(RobolectricTestRunner::class)
class NewLiveGroupLiveActivityTest {
    private lateinit var server: AppServer
    private var controller: ActivityController<NewLiveGroupLiveActivity>? = null

    @Before
    fun start() {
        server = signedInServer()
        grantRoomPermissions()
    }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        stopServer(server)
    }

    private fun openRoom(): NewLiveGroupLiveActivity {
        val (_, room) = enterLesson("9202")
        controller = Robolectric.buildActivity(NewLiveGroupLiveActivity::class.java, room).setup()
        return controller!!.get()
    }

    @Test
    fun theLiveRoomJoinsTheClassRoomAndShowsTeacherChatAndToolbar() {
        val room = openRoom()
        // the room's signal channel and the engine join the class room the entry logged into
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        assertEquals("13876", RoomModel.getInstance().roomInfo.assistantLiveRoomSignDto!!.roomId)
        assertEquals(View.VISIBLE, room.findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).visibility)
        assertEquals(View.VISIBLE, room.findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).visibility)
        assertTrue(room.findViewById<View>(R.id.teacherCoverContainer).isShown)
    }

    /** A teacher's interaction signal (the room's "big code" channel 1000100), as the live core carries it. */
    private fun teacherSends(code: Int, data: JSONObject) {
        val body = JSONObject().put("code", code).put("message", "").put("data", data.toString())
        val signal = JSONObject().put("type", 1000100).put("code", "sig-$code").put("sendUserId", "tea_2001")
            .put("body", body.toString())
        sendAs(server, 13876, "tea_2001", "1000100|$signal")
    }

    @Test
    fun aVoteTheTeacherStartsIsAnsweredAndKeptByTheServer() {
        val room = openRoom()
        waitOnMainLooper(20_000) { server.hits.contains("signal/login") }
        teacherSends(1000005, JSONObject().put("interactLogId", "vote-101").put("interactType", 1).put("roomId", "13876").put("templateCode", "VOTE_TEMPLATE_3"))
        waitOnMainLooper(20_000) {
            (room.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as? InteractionVoteFragment)?.isVisible == true
        }
        val vote = room.supportFragmentManager.findFragmentByTag("InteractionVoteFragment") as InteractionVoteFragment
        vote.requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_2)
        vote.requireView().findViewById<TextView>(R.id.tvCommitVote).performClick()
        waitOnMainLooper(20_000) { server.hits.contains("lol/learning/studentApp/user/live/interact/answer/save") }
        val answers = server.store().data().getAsJsonObject("ngrooms").getAsJsonObject("answers").getAsJsonObject("vote-101")
        assertEquals("[\"B\"]", answers.get("20001").toString())
    }
}
