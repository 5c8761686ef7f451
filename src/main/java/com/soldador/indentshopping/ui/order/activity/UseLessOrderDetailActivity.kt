/*
 * Shows the details of one order that OrderDetailPresenter fetches for the order number passed in
 * the intent. initData prepares the course list and listeners, reads "orderNo" and asks the
 * presenter for the data. The presenter then drives the screen through the view callbacks. The
 * four req* methods switch the exception view between loading, error, empty and normal states,
 * setCourseAdapter fills the list, and setOtherInfo fills in the price, order number and creation
 * time. A retry from the error state repeats the same request with the stored order number.
 */
package com.soldador.indentshopping.ui.order.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.OrderDetailContract
import com.soldador.indentshopping.mvp.presenter.OrderDetailPresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.ui.order.adapter.CourseCommonAdapter
import com.soldador.indentshopping.ui.order.adapter.MyOrderInnerDecoration
import com.soldador.indentshopping.widget.FullyLinearLayoutManager
import com.soldador.indentshopping.widget.OnlineIShoppingExceptionView
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar

class UseLessOrderDetailActivity : BaseIndentShoppingActivity<OrderDetailPresenter>(),
    OrderDetailContract.View {

    private var mOrderNo: String = ""

    override fun providePresenter(): OrderDetailPresenter {
        return OrderDetailPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.indentshopping_activity_useless_order_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        initRvCourse()
        initListener()
        mOrderNo = intent?.getStringExtra("orderNo") ?: ""
        // The order number must be stored before this call, because the retry listener reads the
        // field when it is clicked rather than capturing a value.
        mPresenter?.reqUselessDetailData(mOrderNo)
    }

    private fun initRvCourse() {
        val linearLayoutManager =
            FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Scrolling is turned off on the layout manager, and nested scrolling is disabled below,
        // so the course list does not scroll on its own.
        linearLayoutManager.setScrollEnabled(false)
        findViewById<RecyclerView>(R.id.rv_useless_order_detail_course)?.apply {
            isFocusable = false
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            isNestedScrollingEnabled = false
            addItemDecoration(MyOrderInnerDecoration())
            // Tells the RecyclerView that changes to the adapter's content do not change its own
            // size.
            setHasFixedSize(true)
        }
    }

    private fun initListener() {
        findViewById<OnlineIShoppingTitleBar>(R.id.title_bar)?.setClickListener(this)
        findViewById<TextView>(R.id.btn_useless_order_detail_copy)?.setOnClickListener(this)
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setOnErrorClickListener(object : OnlineIShoppingExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // 点击数据加载异常后
                mPresenter?.reqUselessDetailData(mOrderNo)
            }
        })
    }

    override fun reqStart() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setLoading()
    }

    override fun reqErr() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setError()
    }

    override fun reqEmpty() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setEmpty()
    }

    override fun reqSuccess() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setCorrect()
    }

    override fun setCourseAdapter(adapter: CourseCommonAdapter?) {
        findViewById<RecyclerView>(R.id.rv_useless_order_detail_course)?.adapter = adapter
    }

    override fun setOtherInfo(totalPrice: String?, orderNo: String?, createTime: String?) {
        // For "99.00" the two views show "¥" and "99.00"; null or empty clears both, so no lone
        // currency sign is left.
        if (totalPrice.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_useless_order_detail_price1)?.text = ""
            findViewById<TextView>(R.id.tv_useless_order_detail_price2)?.text = ""
        } else {
            findViewById<TextView>(R.id.tv_useless_order_detail_price1)?.text = "¥"
            findViewById<TextView>(R.id.tv_useless_order_detail_price2)?.text = totalPrice
        }

        // Without an order number the copy button is hidden and the number view keeps whatever
        // text it had before.
        if (orderNo.isNullOrEmpty()) {
            findViewById<TextView>(R.id.btn_useless_order_detail_copy)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btn_useless_order_detail_copy)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_useless_order_detail_orNum)?.text = orderNo
        }

        findViewById<TextView>(R.id.tv_useless_order_detail_orCreateTime)?.text = createTime?:""
    }

    override fun onClick(v: View?) {
        // Only the copy button is handled here; other views routed to this listener do nothing.
        if (v?.id == R.id.btn_useless_order_detail_copy) {
            mPresenter?.copyOrderNo()
        }
    }

    /**
     * The title bar's left button closes the screen without opening anything else.
     */
    override fun onLeftClicked(v: View?) {
        finish()
    }
}
