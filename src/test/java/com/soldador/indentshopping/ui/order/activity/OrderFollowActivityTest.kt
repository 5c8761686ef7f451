package com.soldador.indentshopping.ui.order.activity

import android.content.Intent
import android.widget.LinearLayout
import appserver.AppServer
import com.soldador.indentshopping.R
import com.soldador.indentshopping.startShopServer
import com.soldador.indentshopping.texts
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderFollowActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = startShopServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun theLogisticsPageShowsTheParcelAndItsSteps() {
        // The order list opens it with the order and the names of its courses.
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderFollowActivity::class.java)
                .putExtra("orderNo", "P24090110001").putStringArrayListExtra("courseNames", arrayListOf("初一数学秋季提高班"))
        val page = Robolectric.buildActivity(OrderFollowActivity::class.java, intent).setup().get()
        val follow = page.findViewById<LinearLayout>(R.id.ll_order_follow_view)
        waitOnMainLooper { texts(follow).contains("SF1234567890") }
        val shown = texts(follow)
        assertTrue(shown.toString(), shown.contains("顺丰速运"))
        assertTrue(shown.toString(), shown.any { it.contains("已签收") })
    }
}
