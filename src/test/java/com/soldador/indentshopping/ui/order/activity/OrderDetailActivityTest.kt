package com.soldador.indentshopping.ui.order.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import appserver.AppServer
import com.soldador.indentshopping.R
import com.soldador.indentshopping.latestToastText
import com.soldador.indentshopping.startShopServer
import com.soldador.indentshopping.ui.refund.report.RefundReportActivity
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = startShopServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The detail page as the order list opens it (OrderDetailActivity.startMe). */
    private fun detail(orderNo: String): OrderDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
                .putExtra("type", 1).putExtra("orderNo", orderNo)
        val page = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val number = page.findViewById<TextView>(R.id.tv_order_detail_orNum)
        waitOnMainLooper { number.text.toString() == orderNo }
        return page
    }

    @Test
    fun aPaidOrdersDetailShowsItsPaymentAndOpensTheRefundApplication() {
        val page = detail("P24090110001")
        assertEquals("微信支付", page.findViewById<TextView>(R.id.tv_order_detail_payWay).text.toString())

        page.findViewById<View>(R.id.btn_order_detail_apply).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_order_detail_refund_sure).performClick()
        val started = shadowOf(page).nextStartedActivity
        assertEquals(RefundReportActivity::class.java.name, started.component!!.className)
        assertEquals("P24090110001", started.getStringExtra("orderNo"))
    }

    @Test
    fun aFailedLoadShowsItsErrorPanelOverTheForm() {
        // an order the server does not know: the load fails
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
                .putExtra("type", 1).putExtra("orderNo", "P00000000000")
        val page = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val retry = page.findViewById<TextView>(R.id.button)
        waitOnMainLooper { retry.isShown }
        assertEquals("重新加载", retry.text.toString())
        // the panel is opaque: the empty form and 申请退款 do not show through it
        assertEquals(255, (page.findViewById<View>(R.id.exceptionView).background as ColorDrawable).alpha)
    }

    @Test
    fun anOrderBeingRefundedCannotBeRefundedAgain() {
        val page = detail("P24090510007")
        page.findViewById<View>(R.id.btn_order_detail_apply).performClick()
        assertEquals("该订单当前不能申请退款", latestToastText())
    }
}
