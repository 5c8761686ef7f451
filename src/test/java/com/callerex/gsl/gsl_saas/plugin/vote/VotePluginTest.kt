package com.callerex.gsl.gsl_saas.plugin.vote

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import appserver.AppServer
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslLivePathsView
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.connectSignals
import com.callerex.gsl.manager.signal.sendAs
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VotePluginTest {
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer.start()
    }

    @After
    fun stopServer() {
        VotePlugin.getInstance().destroy()
        IGslSignalManager.recycle(null)
        GslRoomManager.getInstance().destroy()
        server.stop()
    }

    @Test
    fun theTeachersVoteShowsItsOptionsAndTheChosenOneIsAnsweredToTheRoom() {
        connectSignals(server)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = FrameLayout(activity)
        val select = FrameLayout(activity).apply { tag = "vote_select_tag" }
        VotePlugin.getInstance().pluginParentViewIdentifier(activity, PluginParams(1), result, select)

        sendAs(server, 13876, "tea_2001", "1010101|" + """{"type":1010101,"sendUserId":"tea_2001","body":{"topicId":"t-1","topicType":2,""" +
                """"options":[{"itemId":"i-1","item":"3","isValidity":false},{"itemId":"i-2","item":"4","isValidity":true}]}}""")
        val optionB = select.findViewById<TextView>(R.id.btn_b)
        waitOnMainLooper { optionB.text.toString() == "4" }
        assertEquals(View.VISIBLE, select.getChildAt(0).visibility)
        assertEquals(View.VISIBLE, optionB.visibility)
        assertEquals(View.GONE, select.findViewById<TextView>(R.id.btn_c).visibility)

        optionB.performClick()
        select.findViewById<ImageView>(R.id.vote_submit).performClick()
        waitOnMainLooper { GslLivePathsView.signals(server, 13876).any { it.first == 1010104 } }
        assertEquals(1010104 to "stu_1001", GslLivePathsView.signals(server, 13876).last())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.vote_submit_result).visibility)
    }
}
