package com.soldador.indentshopping.ui.refund.report

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.soldador.indentshopping.R
import com.soldador.indentshopping.latestToastText
import com.soldador.indentshopping.order
import com.soldador.indentshopping.shownView
import com.soldador.indentshopping.startShopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RefundReportActivityTest {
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
    fun aRefundIsPricedAndNeedsAReasonBeforeItIsCreated() {
        // The order detail page opens this page with the paid order's number.
        val intent = Intent(RuntimeEnvironment.getApplication(), RefundReportActivity::class.java)
                .putExtra("orderNo", "P24090110001")
        val page = Robolectric.buildActivity(RefundReportActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rv_refund_report_list)
        waitOnMainLooper { list.adapter?.itemCount ?: 0 >= 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)

        // The amount row as it reads: each text, or its hint while empty.
        val money = page.findViewById<TextView>(R.id.tv_refund_money_value)
        val row = money.parent as android.view.ViewGroup
        fun amountRow() = (0 until row.childCount).mapNotNull { row.getChildAt(it) as? TextView }
            .joinToString(" ") { if (it.text.isEmpty()) "${it.hint}" else "${it.text}" }
        assertEquals("退款金额 请选择退款课程", amountRow())

        // The maths course: its share of the discount off, 4 of 16 lessons and its book kept.
        list.findViewById<View>(R.id.rl_whole_refund_card).performClick()
        waitOnMainLooper { money.text.isNotEmpty() }
        assertEquals("退款金额 \u00A5 837.14", amountRow())

        page.findViewById<View>(R.id.cardView_submit).performClick()
        assertEquals("请选择退款原因", latestToastText())
        assertEquals(0, server.order("P24090110001").get("orderStatus").asInt)

        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewById<View>(R.id.card_refund_reason).performClick()
        waitOnMainLooper { shownView(R.id.rv_refund_reason) != null }
        val reasons = shownView(R.id.rv_refund_reason) as RecyclerView
        waitOnMainLooper { reasons.adapter?.itemCount == 5 }
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1080, 2000)
        reasons.findViewById<View>(R.id.rl_item_reason).performClick()
        page.findViewById<View>(R.id.cardView_submit).performClick()

        waitOnMainLooper { server.order("P24090110001").get("orderStatus").asInt == 7 }
        val refund = server.store().data().getAsJsonObject("indentshopping").getAsJsonArray("refunds").last().asJsonObject
        assertEquals("课程时间冲突", refund.get("refundReason").asString)
        assertEquals("837.14", refund.get("refundAmount").asString)
    }
}
