/*
 * Shows the details of one order and lets the user start a refund. initData reads the order number
 * and a type from the launching Intent, sets up two non-scrolling lists and the click listeners,
 * then asks the presenter to load the order. The presenter reports back through
 * reqStart/reqErr/reqEmpty/reqSuccess, which switch the exception view, and through
 * setCourseAdapter, setDiscountAdapter and setOtherInfo, which fill the page. The copy and apply
 * clicks go to the presenter, which calls canRefund to open a confirmation dialog that leads to
 * RefundReportActivity. An EventRefundSuccess received from the event bus closes the screen.
 */
package com.soldador.indentshopping.ui.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.OrderDetailContract
import com.soldador.indentshopping.mvp.model.event.EventRefundSuccess
import com.soldador.indentshopping.mvp.presenter.OrderDetailPresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.ui.order.adapter.CourseCommonAdapter
import com.soldador.indentshopping.ui.order.adapter.DiscountAdapter
import com.soldador.indentshopping.ui.order.adapter.DiscountDecoration
import com.soldador.indentshopping.ui.order.adapter.MyOrderInnerDecoration
import com.soldador.indentshopping.ui.refund.report.RefundReportActivity
import com.soldador.indentshopping.utils.AlertAbsAdapter
import com.soldador.indentshopping.utils.AlertDialogUtil
import com.soldador.indentshopping.widget.FullyLinearLayoutManager
import com.soldador.indentshopping.widget.OnlineIShoppingExceptionView
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderDetailActivity : BaseIndentShoppingActivity<OrderDetailPresenter>(), OrderDetailContract.View {
    /**
     * Set once in initData and read later by the error-retry listener and openApplyRefund, so both
     * act on the same order that was first requested.
     */
    private var mOrderNo = ""
    /**
     * Stays -1 when the launcher passed no type; only TYPE_USELESS changes the layout in this
     * class.
     */
    private var mType = -1

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.indentshopping_activity_order_detail

    override fun initData(savedInstanceState: Bundle?) {
        mType = intent?.getIntExtra("type", -1) ?: -1
        initRvCourse()
        initRvDiscount()
        initListener()
        // A missing extra yields "", which is still sent to the presenter. The retry listener
        // registered just above reads mOrderNo only when clicked, so assigning it after
        // initListener is fine.
        mOrderNo = intent?.getStringExtra("orderNo") ?: ""
        mPresenter?.reqDetailData(mOrderNo)
        // For an expired order (type 2), the pay-way and pay-time rows and the bottom divider and
        // bar are hidden. Any other type leaves the layout as inflated.
        if (mType == TYPE_USELESS) {
            //已失效
            findViewById<TextView>(R.id.tv_order_detail_payWay_left)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_detail_payWay)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_detail_payTime_left)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_detail_payTime)?.visibility = View.GONE
            findViewById<View>(R.id.view_order_detail_bottom)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_order_detail_bottom)?.visibility = View.GONE
        }
    }

    private fun initRvCourse() {
        // Scrolling is turned off on the layout manager and nested scrolling is disabled, so this
        // list never scrolls by itself inside the page.
        val layoutManager = FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.setScrollEnabled(false)
        findViewById<RecyclerView>(R.id.rv_myOrder_detail_course)?.apply {
            isFocusable = false
            this.layoutManager = layoutManager
            itemAnimator = DefaultItemAnimator()
            isNestedScrollingEnabled = false
            addItemDecoration(MyOrderInnerDecoration())
            // Tells RecyclerView that adapter content changes do not alter the list's own size.
            setHasFixedSize(true)
        }
    }

    /**
     * Same setup as initRvCourse, but with DiscountDecoration between items.
     */
    private fun initRvDiscount() {
        val layoutManager = FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.setScrollEnabled(false)
        findViewById<RecyclerView>(R.id.rv_order_detail_discount)?.apply {
            isFocusable = false
            this.layoutManager = layoutManager
            itemAnimator = DefaultItemAnimator()
            isNestedScrollingEnabled = false
            addItemDecoration(DiscountDecoration())
            setHasFixedSize(true)
        }
    }

    private fun initListener() {
        // The activity itself is the listener for the title bar, copy and apply; onLeftClicked and
        // onClick below handle them.
        findViewById<OnlineIShoppingTitleBar>(R.id.title_bar)?.setClickListener(this)
        findViewById<TextView>(R.id.btn_order_detail_copy)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_order_detail_apply)?.setOnClickListener(this)
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setOnErrorClickListener(object : OnlineIShoppingExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                mPresenter?.reqDetailData(mOrderNo)
            }
        })
    }

    /**
     * Request-state callbacks from the presenter; each one only switches the shared exception view
     * between loading, error, empty and content.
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
     * Passing null detaches any adapter currently set on the list.
     */
    override fun setCourseAdapter(adapter: CourseCommonAdapter?) {
        findViewById<RecyclerView>(R.id.rv_myOrder_detail_course)?.adapter = adapter
    }

    override fun setDiscountAdapter(adapter: DiscountAdapter?) {
        findViewById<RecyclerView>(R.id.rv_order_detail_discount)?.adapter = adapter
    }

    override fun setOtherInfo(totalPrice: String?, realPrice: String?, orderNo: String?, createTime: String?, payToolName: String?, payTime: String?) {
        // 合计
        if (totalPrice != null) {
            // A null total leaves the previous text in place. Otherwise, for example, "99.00"
            // becomes "¥99.00", with the sign at size 10 and the amount at size 13.
            findViewById<TextView>(R.id.tv_order_detail_total_price)?.text = SpanUtils()
                    .append("¥")
                    .setFontSize(10, true)
                    .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                    .append(totalPrice)
                    .setFontSize(13, true)
                    .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                    .create()
        }

        // 实付
        if (realPrice.isNullOrEmpty()) {
            // A null or empty paid amount hides the row and blanks all three texts so no stale
            // value remains. Otherwise the label, the currency sign and the amount go into three
            // separate TextViews.
            findViewById<LinearLayout>(R.id.ll_order_detail_price)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_detail_price1)?.text = ""
            findViewById<TextView>(R.id.tv_order_detail_price2)?.text = ""
            findViewById<TextView>(R.id.tv_order_detail_price3)?.text = ""
        } else {
            findViewById<LinearLayout>(R.id.ll_order_detail_price)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_detail_price1)?.text = "实付  "
            findViewById<TextView>(R.id.tv_order_detail_price2)?.text = "¥ "
            findViewById<TextView>(R.id.tv_order_detail_price3)?.text = realPrice.toString()
        }
        if (orderNo.isNullOrEmpty()) {
            // Only the copy button is hidden here; tv_order_detail_orNum keeps whatever text it
            // already had.
            findViewById<TextView>(R.id.btn_order_detail_copy)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btn_order_detail_copy)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_detail_orNum)?.text = orderNo
        }
        // Null values are shown as empty text rather than the literal "null".
        findViewById<TextView>(R.id.tv_order_detail_orCreateTime)?.text = createTime ?: ""
        findViewById<TextView>(R.id.tv_order_detail_payWay)?.text = payToolName ?: ""
        findViewById<TextView>(R.id.tv_order_detail_payTime)?.text = payTime ?: ""
    }

    override fun onLeftClicked(v: View?) {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both actions are delegated to the presenter. Apply reaches the dialog only if the
            // presenter calls canRefund.
            R.id.btn_order_detail_copy -> mPresenter?.copyOrderNo()
            R.id.btn_order_detail_apply -> mPresenter?.checkRefund()
        }
    }

    override fun canRefund() {
        showRefundDialog()
    }

    private fun showRefundDialog() {
        // The dialog is built from the refund layout through the shared AlertDialogUtil instance;
        // both buttons are wired through bindListener below.
        val alertDialogUtil = AlertDialogUtil.getInstance().create(this, layoutView = R.layout.indentshopping_dialog_order_detail_refund,
                sw = 0.83f)
        alertDialogUtil?.show(object : AlertAbsAdapter() {
            override fun bindListener(listener: View.OnClickListener?) {
                bindListener(listener, R.id.btn_dialog_order_detail_refund_sure, R.id.btn_dialog_order_detail_refund_cancel)
            }

            override fun onClick(v: View?, dialog: AlertDialogUtil?) {
                when (v?.id) {
                    R.id.btn_dialog_order_detail_refund_sure -> {
                        // The dialog is dismissed before the refund screen is started, so it is
                        // not left open behind it.
                        AlertDialogUtil.getInstance().dismiss()
                        openApplyRefund()
                    }

                    R.id.btn_dialog_order_detail_refund_cancel -> AlertDialogUtil.getInstance().dismiss()
                }
            }
        })
    }

    private fun openApplyRefund() {
        val intent = Intent(this, RefundReportActivity::class.java)
        // Uses the same "orderNo" key that startMe and initData use.
        intent.putExtra("orderNo", mOrderNo)
        startActivity(intent)
    }

    /**
     * Delivered on the main thread; after a refund succeeds, this reuses onLeftClicked to finish
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventRefundSuccess) {
        onLeftClicked(null)
    }

    override fun providePresenter(): OrderDetailPresenter = OrderDetailPresenter(this)

    /**
     * onEvent above relies on this returning true.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    companion object {
        const val TYPE_ALREADY_PAY = 1
        const val TYPE_USELESS = 2

        /**
         * A null context makes this a no-op. The defaults (-1 and "") match the fallbacks in
         * initData. For example, startMe(ctx, TYPE_USELESS, "A1") opens order A1 with the payment
         * rows hidden.
         */
        fun startMe(context: Context? = null, type: Int = -1, orderNo: String? = "") {
            context?.startActivity(Intent(context, OrderDetailActivity::class.java).apply {
                this.putExtra("orderNo", orderNo)
                this.putExtra("type", type)
            })
        }
    }
}
