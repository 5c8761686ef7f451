package com.soldador.indentshopping.ui.invoice.activity

import androidx.viewpager.widget.ViewPager
import com.soldador.indentshopping.R
import com.soldador.indentshopping.texts
import com.soldador.indentshopping.widget.OrderIndicator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InvoiceActivityTest {

    @Test
    fun theInvoicePageOpensWithItsTwoTabs() {
        val page = Robolectric.buildActivity(InvoiceActivity::class.java).setup().get()
        val pager = page.findViewById<ViewPager>(R.id.vp_invoice)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(listOf("个人开票", "企业开票"), texts(page.findViewById<OrderIndicator>(R.id.indicator_invoice)))
        pager.currentItem = 1
        assertEquals(1, pager.currentItem)
    }
}
