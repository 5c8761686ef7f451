package com.soldador.app.activity.message

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.soldador.app.R
import com.soldador.app.route.AppRouterPath
import com.soldador.studycenter.routeIntent
import com.soldador.studycenter.signedInServer
import com.soldador.studycenter.stopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyMessageActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun showTip(msgId: Int) = server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001")
        .getAsJsonArray("messages").map { it.asJsonObject }.first { it.get("msgId").asInt == msgId }.get("showTip").asInt

    @Test
    fun theMessagesComeFromTheServerAndOpeningOneMarksItRead() {
        val intent = routeIntent(AppRouterPath.MyMessageActivity)
        val activity = Robolectric.buildActivity(MyMessageActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (list.adapter as MyMessageListAdapter).data.size == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("直播回放", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle).text)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitOnMainLooper { showTip(7001) == 0 }
        assertEquals(1, showTip(7003))
    }
}
