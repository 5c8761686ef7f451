package com.soldador.indentshopping.ui.refund.detail

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import appserver.AppServer
import com.soldador.indentshopping.R
import com.soldador.indentshopping.order
import com.soldador.indentshopping.startShopServer
import com.soldador.indentshopping.texts
import com.soldador.indentshopping.viewWithText
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RefundDetailActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = startShopServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun refund(refundNo: String) = server.store().data().getAsJsonObject("indentshopping").getAsJsonArray("refunds")
            .map { it.asJsonObject }.first { it.get("refundNo").asString == refundNo }

    @Test
    fun aRefundBeingCheckedShowsAndIsCancelled() {
        // The refunds tab opens it with the refund's number.
        val intent = Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity::class.java).putExtra("refundNo", "R24100810003")
        val page = Robolectric.buildActivity(RefundDetailActivity::class.java, intent).setup().get()
        val root = page.window.decorView
        waitOnMainLooper { texts(root).contains("退款申请已提交，正在审核中...") }
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("960.00", "支付宝")))
        // the status reads clearly on its band
        val band = (page.findViewById<View>(R.id.rl_refund_progress_hint).background as ColorDrawable).color
        assertTrue(ColorUtils.calculateContrast(page.findViewById<TextView>(R.id.tv_refund_progress_hint).currentTextColor, band) >= 4.5)

        page.findViewById<View>(R.id.cardView_close_refund).performClick()
        waitOnMainLooper { refund("R24100810003").get("refundStatus").asInt == 9 }
        assertEquals(0, server.order("P24091810008").get("orderStatus").asInt)
    }

    @Test
    fun theDropCourseInstructionsCountDownAndThawTheFrozenCourse() {
        // The refunds tab's frozen list opens it with the refund's number as "orderNo".
        val intent = Intent(RuntimeEnvironment.getApplication(), DropCourseInstructionActivity::class.java)
                .putExtra("orderNo", "R24101210002").putExtra("isFrozen", true)
        val page = Robolectric.buildActivity(DropCourseInstructionActivity::class.java, intent).setup().get()
        val countdown = page.findViewById<TextView>(R.id.tv_freeze_time)
        waitOnMainLooper { countdown.text.startsWith("失效倒计时 ") }
        assertEquals(View.VISIBLE, countdown.visibility)
        assertEquals("S24090510007", page.findViewById<TextView>(R.id.tv_order_detail_orNum).text.toString())

        page.findViewById<View>(R.id.btn_order_unfreeze).performClick()
        waitOnMainLooper { refund("R24101210002").get("refundStatus").asInt == 9 }
        assertEquals(0, server.order("P24090510007").get("orderStatus").asInt)
        waitOnMainLooper { ShadowDialog.getLatestDialog()?.let { viewWithText(it.window!!.decorView, "我知道了") } != null }
    }
}
