package com.soldador.app.activity.dresscity

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.google.gson.JsonPrimitive
import com.soldador.app.R
import com.soldador.app.activity.dresscity.adapter.MyImageDressAdapter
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
class MyImageActivityTest {
    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = signedInServer()
        // a dress bought in the shop
        server.store().data().getAsJsonObject("appfeatures").getAsJsonObject("20001").getAsJsonObject("adorn")
            .getAsJsonArray("owned").add(JsonPrimitive("hair02"))
    }

    @After
    fun tearDown() {
        stopServer(server)
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun freeCollocationWearsAndTakesOffWhatTheStudentOwns() {
        val activity = Robolectric.buildActivity(MyImageActivity::class.java, routeIntent(AppRouterPath.MyImageActivity)).setup().get()
        val categories = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitOnMainLooper { (categories.adapter?.itemCount ?: 0) == 2 }

        activity.findViewById<RelativeLayout>(R.id.rlFreeCollocation).performClick()
        assertEquals(View.VISIBLE, categories.visibility)
        clickRow(categories, 0)
        val dresses = activity.findViewById<RecyclerView>(R.id.dressRecyclerView)
        val adapter = dresses.adapter as MyImageDressAdapter
        assertEquals(listOf("hair01", "hair02"), adapter.data.map { it.code })
        assertEquals(listOf(true, false), adapter.data.map { it.selected })

        clickRow(dresses, 1)
        assertEquals(listOf(false, true), adapter.data.map { it.selected })
        clickRow(dresses, 1)
        assertEquals(false, adapter.data[1].selected)
    }
}
