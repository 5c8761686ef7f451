package com.soldador.indentshopping.ui.order.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import appserver.AppServer
import com.soldador.indentshopping.R
import com.soldador.indentshopping.order
import com.soldador.indentshopping.startShopServer
import com.soldador.indentshopping.texts
import com.soldador.indentshopping.ui.order.adapter.MyOrderPagerAdapter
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyOrderActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = startShopServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun list(activity: MyOrderActivity, tab: Int): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.vp_myOrder)
        pager.currentItem = tab
        val fragment = (pager.adapter as MyOrderPagerAdapter).getRegisteredFragment(tab)!!
        return fragment.requireView().findViewById(R.id.rv_my_order_content)
    }

    @Test
    fun theTabsListTheStudentsOrdersByStatusAndTheFrozenCountShows() {
        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val banner = activity.findViewById<TextView>(R.id.tv_myOrder_frozen)
        waitOnMainLooper { banner.text.isNotEmpty() }
        assertEquals("您有1个课程由于未与学习师联络被冻结", banner.text.toString())

        val all = list(activity, 0)
        waitOnMainLooper { all.adapter?.itemCount == 6 }

        val waiting = list(activity, 1)
        waitOnMainLooper { waiting.adapter?.itemCount == 1 }
        activity.window.decorView.layout(0, 0, 1080, 1920)
        waiting.measure(0, 0)
        waiting.layout(0, 0, 1080, 1920)
        assertTrue(texts(waiting).toString(), texts(waiting).any { it.endsWith("初一语文寒假写作营") })
    }

    @Test
    fun theFrozenCourseOfTheRefundsTabShowsItsCountdownTicking() {
        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val refunds = list(activity, 3)
        waitOnMainLooper { refunds.adapter?.itemCount == 2 }
        // the frozen courses' list: one order, on one page
        val page = (activity.findViewById<ViewPager>(R.id.vp_myOrder).adapter as MyOrderPagerAdapter).getRegisteredFragment(3)!!
        page.requireView().findViewById<TextView>(R.id.btn_order_content_class_boom).performClick()
        waitOnMainLooper { refunds.adapter?.itemCount == 1 }
        // the row as the list lays it out again after each tick
        val countdown = {
            refunds.measure(0, 0)
            refunds.layout(0, 0, 1080, 1920)
            refunds.findViewById<TextView>(R.id.tv_item_myOrder_refund_frozen_time)
        }
        waitOnMainLooper { countdown().visibility == View.VISIBLE }
        val shown = countdown().text.toString()
        assertTrue(shown, shown.startsWith("失效倒计时 "))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        waitOnMainLooper { countdown().text.toString() != shown }
    }

    @Test
    fun cancellingAnOrderWaitingForPaymentCancelsItOnTheServer() {
        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val waiting = list(activity, 1)
        waitOnMainLooper { waiting.adapter?.itemCount == 1 }
        waiting.measure(0, 0)
        waiting.layout(0, 0, 1080, 1920)

        waiting.findViewById<TextView>(R.id.btn_item_myOrder_more).performClick()
        val popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<TextView>(R.id.tv_indentshopping_cancel_order).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_dialog_orderCancel_cancel).performClick()

        waitOnMainLooper { server.order("P24101010003").get("orderStatus").asInt == 6 }
    }

    @Test
    fun theCancelOfferedUnderTheSecondWaitingOrderCancelsThatOrder() {
        val second = server.order("P24101010003").deepCopy().apply { addProperty("orderNo", "P24101010009") }
        second.getAsJsonArray("courseOrders")[0].asJsonObject.addProperty("orderNo", "S24101010009")
        server.store().data().getAsJsonObject("indentshopping").getAsJsonArray("orders").add(second)
        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val waiting = list(activity, 1)
        waitOnMainLooper { waiting.adapter?.itemCount == 2 }
        waiting.measure(0, 0)
        waiting.layout(0, 0, 1080, 1920)
        fun more(row: Int) = waiting.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.btn_item_myOrder_more)
        val app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())

        // the first order's menu opened and closed, then the second's cancel chosen
        more(0).performClick()
        app.latestPopupWindow.dismiss()
        more(1).performClick()
        app.latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_indentshopping_cancel_order).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_dialog_orderCancel_cancel).performClick()

        waitOnMainLooper { server.order("P24101010009").get("orderStatus").asInt == 6 }
        assertEquals(2, server.order("P24101010003").get("orderStatus").asInt)
    }
}
