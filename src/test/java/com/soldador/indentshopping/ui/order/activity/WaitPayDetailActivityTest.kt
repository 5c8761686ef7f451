package com.soldador.indentshopping.ui.order.activity

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import appserver.AppServer
import com.alipay.sdk.app.PayTask
import com.soldador.homework.layOut
import com.soldador.indentshopping.R
import com.soldador.indentshopping.latestToastText
import com.soldador.indentshopping.order
import com.soldador.indentshopping.startShopServer
import com.solvadex.waitOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WaitPayDetailActivityTest {
    private lateinit var server: AppServer

    @Before
    fun signIn() {
        server = startShopServer()
    }

    @After
    fun stopServer() {
        PayTask.answerForTest(null)
        server.stop()
    }

    /** The pay page of the seed's order waiting for payment, as the order list opens it. */
    private fun payPage(): WaitPayDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WaitPayDetailActivity::class.java)
                .putExtra("orderNo", "P24101010003")
        val page = Robolectric.buildActivity(WaitPayDetailActivity::class.java, intent).setup().get()
        val orderNo = page.findViewById<TextView>(R.id.tv_wait_pay_detail_orNum)
        waitOnMainLooper { orderNo.text.toString() == "P24101010003" }
        assertEquals("640.00", page.findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_price).text.toString())
        return page
    }

    @Test
    fun aFingerOnTheCourseRowsDetailOpensTheCoursePage() {
        val page = payPage()
        layOut(page.window.decorView)
        // the seed order's course row offers 课程详情; a finger lands on its middle in the window
        val button = page.findViewById<TextView>(R.id.btn_wait_pay_detail_course_detail)
        assertEquals("课程详情", button.text.toString())
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        val x = at[0] + button.width / 2f
        val y = at[1] + button.height / 2f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            page.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0))
        }
        waitOnMainLooper { shadowOf(page).peekNextStartedActivity() != null }
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, opened.component!!.className)
        val url = server.address() + "/course/C103"
        assertEquals(listOf("C103", url, "P24101010003"), listOf("courseId", "url", "orderNo").map { opened.getStringExtra(it) })

        // the course page starts on the course's page
        val course = Robolectric.buildActivity(CourseDetailActivity::class.java, opened).setup().get()
        val web = course.webView as? android.webkit.WebView ?: (course.webView as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
        waitOnMainLooper { shadowOf(web).lastLoadedUrl == url }
    }

    @Test
    fun payingThroughAlipayOrWeChatLeavesTheOrderUnpaid() {
        val page = payPage()
        // the seed order has half an hour to pay (minutes:seconds:hundredths), counted down with the clock; a minute on it still pays
        val left = page.findViewById<TextView>(R.id.tv_wait_pay_top_time)
        val shown = (0..60_000 / 123).map {
            val before = left.text.toString()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(123))
            waitOnMainLooper { left.text.toString() != before }
            left.text.toString()
        }
        assertTrue(shown.first(), shown.first().startsWith("剩余支付时间  29:5"))
        assertTrue(shown.last(), shown.last().startsWith("剩余支付时间  28:5"))
        page.findViewById<android.view.View>(R.id.ll_wait_pay_detail_alipay).performClick()
        page.findViewById<TextView>(R.id.btn_wait_pay_detail_pay).performClick()
        waitOnMainLooper { latestToastText() == "支付失败" }

        page.findViewById<android.view.View>(R.id.ll_wait_pay_detail_wechat).performClick()
        page.findViewById<TextView>(R.id.btn_wait_pay_detail_pay).performClick()
        waitOnMainLooper { latestToastText() == "未安装微信，请选择其他支付方式" }

        assertEquals(2, server.order("P24101010003").get("orderStatus").asInt)
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun aPaidAnswerOfTheSdkAloneDoesNotCountTheOrderPaid() {
        PayTask.answerForTest("9000")
        val page = payPage()
        page.findViewById<android.view.View>(R.id.ll_wait_pay_detail_alipay).performClick()
        page.findViewById<TextView>(R.id.btn_wait_pay_detail_pay).performClick()
        val end = System.currentTimeMillis() + 20_000
        while (latestToastText() != "支付结果查询失败，请稍后在订单中查看") {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(10)
        }
        assertEquals(2, server.order("P24101010003").get("orderStatus").asInt)
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
