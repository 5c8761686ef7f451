/*
 * Shows the detail page of an order awaiting payment and passes user actions to
 * WaitPayDetailPresenter, which updates the page through the WaitPayDetailContract.View callbacks.
 * initData prepares two lists that do not scroll by themselves, registers the click handlers,
 * preselects pay way 0, reads "orderNo" from the launching Intent and asks the presenter for the
 * order detail. The presenter then reports request state through reqStart, reqErr, reqEmpty and
 * reqSuccess, supplies the course and discount adapters, and pushes the countdown text and price
 * fields. It may also call jumPaySuccessPage or orderUseless. mOrderNo is shared by the retry,
 * course-detail and follow-up navigation paths, so it has to be read before any of them can run.
 */
package com.soldador.indentshopping.ui.order.activity

import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.WaitPayDetailContract
import com.soldador.indentshopping.mvp.presenter.WaitPayDetailPresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.ui.base.OnISItemChildClickListener
import com.soldador.indentshopping.ui.order.adapter.DiscountAdapter
import com.soldador.indentshopping.ui.order.adapter.DiscountDecoration
import com.soldador.indentshopping.ui.order.adapter.MyOrderInnerDecoration
import com.soldador.indentshopping.ui.order.adapter.WaitPayCourseAdapter
import com.soldador.indentshopping.widget.FullyLinearLayoutManager
import com.soldador.indentshopping.widget.OnlineIShoppingExceptionView
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar

/**
 * The activity is its own click listener and title-bar listener, so one onClick handles every
 * tappable view on the page.
 */
class WaitPayDetailActivity : BaseIndentShoppingActivity<WaitPayDetailPresenter>(), WaitPayDetailContract.View {

    //当前订单号
    private var mOrderNo: String = ""

    //支付方式选择
    private var ivPayWays: Array<ImageView?>? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.indentshopping_activity_wait_pay_detail
    }

    override fun providePresenter(): WaitPayDetailPresenter? {
        return WaitPayDetailPresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initRvCourse()
        initRvDiscount()
        initListener()
        ivPayWays = arrayOf(
            findViewById<ImageView>(R.id.iv_pay_detail_wechat_check),
            findViewById<ImageView>(R.id.iv_pay_detail_alipay_check))
        // Runs after ivPayWays is assigned so the first icon shows as selected. It also sets
        // payType on the presenter before any pay request is made.
        selectPayWay(0)
        mOrderNo = intent?.getStringExtra("orderNo") ?: ""
        mPresenter?.reqDetailData(mOrderNo)
    }

    private fun initRvCourse() {
        // Scrolling is disabled on the layout manager and nested scrolling is off, so this list
        // never scrolls on its own.
        val linearLayoutManager = FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        linearLayoutManager.setScrollEnabled(false)
        findViewById<RecyclerView>(R.id.rv_wait_pay_detail_course)?.apply {
            isFocusable = false
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            isNestedScrollingEnabled = false
            addItemDecoration(MyOrderInnerDecoration())
            // Fixed size tells RecyclerView that adapter content changes do not resize the view
            // itself.
            setHasFixedSize(true)
        }
    }

    /**
     * Uses the same non-scrolling setup as the course list, but with DiscountDecoration between
     * items.
     */
    private fun initRvDiscount() {
        val linearLayoutManager = FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        linearLayoutManager.setScrollEnabled(false)
        findViewById<RecyclerView>(R.id.rv_wait_pay_detail_discount)?.apply {
            isFocusable = false
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            isNestedScrollingEnabled = false
            addItemDecoration(DiscountDecoration())
            setHasFixedSize(true)
        }
    }

    private fun initListener() {
        findViewById<OnlineIShoppingTitleBar>(R.id.title_bar)?.setClickListener(this)
        findViewById<TextView>(R.id.btn_wait_pay_detail_copy)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_wait_pay_detail_pay)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_wait_pay_detail_wechat)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_wait_pay_detail_alipay)?.setOnClickListener(this)
        // Retrying from the error state repeats the request with the same mOrderNo.
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setOnErrorClickListener(object : OnlineIShoppingExceptionView.OnErrorClickListener{
            override fun onErrorClick() {
                mPresenter?.reqDetailData(mOrderNo)
            }
        })
    }

    /**
     * The four request-state callbacks each switch the shared exception view to its matching
     * state: loading, error, empty or normal content.
     */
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

    /**
     * The adapter is created by the presenter, and only the course-detail button inside each row
     * is registered for child clicks.
     */
    override fun setCourseAdapter(adapter: WaitPayCourseAdapter?) {
        findViewById<RecyclerView>(R.id.rv_wait_pay_detail_course)?.adapter = adapter
        adapter?.addChildClickViewIds(R.id.btn_wait_pay_detail_course_detail)
        adapter?.setOnISItemChildClickListener(object : OnISItemChildClickListener{
            override fun onItemChildClick(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, view: View, position: Int) {
                when (adapter) {
                    is WaitPayCourseAdapter -> {
                        // The position is checked against the adapter's current data so that a
                        // stale click cannot index past the list.
                        if(position < adapter.data.size){
                            when(view.id){
                                R.id.btn_wait_pay_detail_course_detail -> {
                                    //跳转课程详情
                                    val vo = adapter.data[position]
                                    // Both values may be null when the row has no course info.
                                    // They are still passed on as null extras.
                                    val courseId = vo?.courseInfoVo?.courseId
                                    val url = vo?.courseInfoVo?.courseUrl
                                    openCourseDetail(courseId,url)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun openCourseDetail(courseId: String?, url: String?) {
        val intent = Intent(this, CourseDetailActivity::class.java)
        // The current order number goes along with the course id and url.
        intent.putExtra("orderNo", mOrderNo)
        intent.putExtra("courseId", courseId)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    override fun setDiscountAdapter(adapter: DiscountAdapter?) {
        findViewById<RecyclerView>(R.id.rv_wait_pay_detail_discount)?.adapter = adapter
    }

    override fun updateTimeCountText(formatTimeText: String?) {
        // Null or empty text falls back to an all-zero countdown instead of leaving the old value
        // on screen.
        if(formatTimeText.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_wait_pay_top_time)?.text = "剩余支付时间  00:00:00"
        }else{
            findViewById<TextView>(R.id.tv_wait_pay_top_time)?.text = "剩余支付时间  $formatTimeText"
        }
    }

    override fun setOtherInfo(totalPrice: String?, discountAmount: String?, realPrice: String?, orderNo: String?, createTime: String?) {
       //初始化, 重置数据
        if(totalPrice != null){
            // The currency sign is built at 10sp and the amount at 13sp in a single spannable.
            findViewById<TextView>(R.id.tv_wait_pay_detail_total_price)?.text = SpanUtils().append("¥").setFontSize(10, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                .append(totalPrice)
                .setFontSize(13, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                .create()
        }
        // realPrice controls both this paid row and the bottom bar further down. For example, ""
        // hides and clears both, while "99.00" shows it in both places.
        if(realPrice.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ll_wait_pay_detail_price)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_wait_pay_detail_price1)?.text = ""
            findViewById<TextView>(R.id.tv_wait_pay_detail_price2)?.text = ""
            findViewById<TextView>(R.id.tv_wait_pay_detail_price3)?.text = ""
        }else{
            findViewById<LinearLayout>(R.id.ll_wait_pay_detail_price)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_wait_pay_detail_price1)?.text = "实付  "
            findViewById<TextView>(R.id.tv_wait_pay_detail_price2)?.text = "¥ "
            findViewById<TextView>(R.id.tv_wait_pay_detail_price3)?.text = realPrice
        }
        // A null or empty order number hides the copy button but does not clear the previously
        // shown number.
        if(orderNo.isNullOrEmpty()){
            findViewById<TextView>(R.id.btn_wait_pay_detail_copy)?.visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.btn_wait_pay_detail_copy)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_wait_pay_detail_orNum)?.text = orderNo
        }
        findViewById<TextView>(R.id.tv_wait_pay_detail_orCreateTime)?.text = createTime ?: ""

        if(realPrice.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_rmb)?.text = ""
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_rmb)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_price)?.text = ""
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_price)?.visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_rmb)?.text = "¥"
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_rmb)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_price)?.text = realPrice
            findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_price)?.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_wait_pay_detail_bottom_discount)?.apply {
            if(discountAmount.isNullOrEmpty()){
                // INVISIBLE keeps the view's space in the bottom bar, whereas the price views
                // above use GONE.
                visibility = View.INVISIBLE
            }else{
                visibility = View.VISIBLE
                text = "已优惠${discountAmount}元"
            }
        }
    }

    override fun onLeftClicked(v: View?) {
        finish()
    }

    override fun jumPaySuccessPage(amount: String?) {
        // Opens OrderDetailActivity with 1 and the current order number, then finishes so that
        // Back does not return to this unpaid page.
        OrderDetailActivity.startMe(mContext, 1, mOrderNo)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_wait_pay_detail_copy -> {
                //点击复制订单号
                mPresenter?.copyOrderNo()
            }
            R.id.btn_wait_pay_detail_pay -> {
                //点击去支付
                mPresenter?.reqOrderPay()
            }
            R.id.ll_wait_pay_detail_wechat -> selectPayWay(0)
            R.id.ll_wait_pay_detail_alipay -> selectPayWay(1)
        }
    }

    private fun selectPayWay(way: Int) {
        // payType is updated even when the icon array is missing, so the presenter still gets the
        // choice. With way = 1, icon 0 is deselected and icon 1 is selected.
        mPresenter?.payType = way
        if (ivPayWays == null || ivPayWays?.isEmpty() == true) return
        for (index in ivPayWays?.indices ?: return) {
            ivPayWays?.get(index)?.isSelected = index == way
        }
    }

    override fun orderUseless() {
        //订单被无效的话 跳订单取消详情页
        val intent = Intent(mContext, UseLessOrderDetailActivity::class.java).apply {
            putExtra("orderNo",mOrderNo)
        }
        startActivity(intent)
    }
}
