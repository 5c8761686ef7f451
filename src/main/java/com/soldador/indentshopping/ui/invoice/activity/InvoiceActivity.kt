/*
 * Hosts a two-page invoice form: a ViewPager whose fragments come from InvoicePagerAdapter, bound
 * to an OrderIndicator that shows the tab titles. Page changes update mIndex, and the commit
 * button hands off to the registered fragment at that index through InvoiceFragInterface. Touches
 * outside a focused EditText hide the soft keyboard, and the keyboard closing clears focus. The
 * keyboard listener registered in initListener is removed again in onDestroy.
 */
package com.soldador.indentshopping.ui.invoice.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.InvoiceContract
import com.soldador.indentshopping.mvp.presenter.InvoicePresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.ui.invoice.adapter.InvoicePagerAdapter
import com.soldador.indentshopping.ui.invoice.fragment.InvoiceFragInterface
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar
import com.soldador.indentshopping.widget.OrderIndicator

class InvoiceActivity : BaseIndentShoppingActivity<InvoicePresenter>(), InvoiceContract.View {

    /**
     * The list size fixes the page count passed to the adapter, and each string becomes one tab
     * label in the indicator.
     */
    private val tabs: MutableList<String> = mutableListOf("个人开票", "企业开票")
    private var mPagerAdapter: InvoicePagerAdapter? = null
    /**
     * Index of the selected page; it starts at 0 to match the initial setCurrentItem(0, false),
     * and onClick reads it to pick the fragment to commit.
     */
    private var mIndex: Int = 0

    override fun providePresenter(): InvoicePresenter {
        return InvoicePresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.indentshopping_activity_invoice
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The pager gets its adapter here, before initTabs binds the indicator to that pager.
        initViewPager()
        initTabs()
        initListener()
    }

    private fun initListener() {
        findViewById<OnlineIShoppingTitleBar>(R.id.title_bar).setClickListener(this)
        findViewById<TextView>(R.id.btn_invoice_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_invoice_commit).setOnClickListener(this)
        findViewById<OrderIndicator>(R.id.indicator_invoice)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mIndex = position
            }

        })
        // The callback receives the keyboard height; a value of 0 or less means the keyboard has
        // closed, so a focused EditText loses focus.
        KeyboardUtils.registerSoftInputChangedListener(this) {
            if (it <= 0 && getCurrentFocus() is EditText)
                currentFocus?.clearFocus()
        }
    }

    private fun initViewPager() {
        // With two pages, a limit of 2 keeps both fragments instantiated, so getRegisteredFragment
        // can return either one.
        findViewById<ViewPager>(R.id.vp_invoice)?.offscreenPageLimit = 2
        mPagerAdapter = InvoicePagerAdapter(supportFragmentManager, tabs.size)
        findViewById<ViewPager>(R.id.vp_invoice)?.adapter = mPagerAdapter
    }

    private fun initTabs() {
        findViewById<OrderIndicator>(R.id.indicator_invoice).setViewPager(findViewById<ViewPager>(R.id.vp_invoice))
        findViewById<OrderIndicator>(R.id.indicator_invoice).setGroupGravity(Gravity.CENTER)
        // Converted once and shared by all tabs; at a density of 3, for example, 16dp gives 48px
        // of side padding.
        val padding = SizeUtils.dp2px(16f)
        findViewById<OrderIndicator>(R.id.indicator_invoice).setNewData(tabs, object : OrderIndicator.Convert<String> {
            override fun convert(inflater: LayoutInflater, parent: ViewGroup, e: String, position: Int): View {
                return TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    text = e
                    setTextColor(Color.parseColor("#222222"))
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    setPadding(padding, 0, padding, 0)
                }
            }

            override fun onClickedItem(view: View, data: List<String>, position: Int) {}
        })
        // Selects the first tab without animation.
        findViewById<OrderIndicator>(R.id.indicator_invoice).setCurrentItem(0, false)
    }

    override fun onLeftClicked(v: View?) {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_invoice_cancel -> finish()
            // Uses the fragment registered for the selected page; if none is registered or it does
            // not implement InvoiceFragInterface, nothing happens.
            R.id.btn_invoice_commit -> {
                (mPagerAdapter?.getRegisteredFragment(mIndex) as? InvoiceFragInterface)?.commit()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the initial touch-down is checked, and the event is always passed on to super
        // afterwards, so normal touch handling continues.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(currentFocus, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // True when the focused view is an EditText and the touch lies outside its bounds
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent?): Boolean {
        // Bounds are taken in screen coordinates to match rawX and rawY. Example: an EditText at
        // (100, 200) sized 300x50 spans x 100 to 400 and y 200 to 250, so a touch at rawX 50 lies
        // outside and returns true. The checks are strict, so a touch exactly on an edge counts as
        // outside, and a null event is read as (0, 0).
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event?.rawX ?: 0f > left && event?.rawX ?: 0f < right
                    && event?.rawY ?: 0f > top && event?.rawY ?: 0f < bottom)
        }
        return false
    }

    override fun onDestroy() {
        // Pairs with the registration in initListener and runs before super.onDestroy.
        window?.let {
            KeyboardUtils.unregisterSoftInputChangedListener(it)
        }
        super.onDestroy()
    }
}
