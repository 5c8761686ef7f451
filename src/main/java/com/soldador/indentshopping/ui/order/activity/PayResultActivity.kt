/*
 * Shows a payment result screen with the paid amount, then moves on to the order detail page. The
 * amount and order number arrive as intent extras. initData renders the amount and posts a
 * two-second delayed jump on the amount view. The jump can also come from the title bar's left
 * button or the back key, and all three routes go through jumpOrderDetail, which cancels the
 * pending post, opens OrderDetailActivity and finishes.
 */
package com.soldador.indentshopping.ui.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.presenter.TemplatePresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar

/**
 *
 * 支付结果页面
 */
class PayResultActivity : BaseIndentShoppingActivity<TemplatePresenter>() {


    private var mOrderNo: String = ""

    /**
     * Kept as a single field so that removeCallbacks matches and cancels the exact Runnable that
     * was posted.
     */
    private val mJumpRunnable = Runnable { function().invoke() }

    /**
     * Extras are stored under "payAmount" and "orderNo", the keys initPayView reads back; null
     * values become empty strings there.
     */
    fun startActivity(context: Context, amount: String?, orderNo: String?) {
        val intent: Intent = Intent(context, PayResultActivity::class.java)
        intent.putExtra("payAmount", amount)
        intent.putExtra("orderNo", orderNo)
        context.startActivity(intent)
    }

    /**
     * 初始化 View
     *
     * @param savedInstanceState 保存的数据
     * @return 布局的 layout id
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.indentshopping_activity_pay_result
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState 保存的数据
     */
    override fun initData(savedInstanceState: Bundle?) {
        setListener()
        initPayView()
    }

    private fun initPayView() {
        val payAmount: String = intent?.getStringExtra("payAmount") ?: ""
        mOrderNo = intent?.getStringExtra("orderNo") ?: ""
        ReportLog.log("PayResultActivity", "payAmount=$payAmount,mOrderNo=$mOrderNo")
        // For "12.50" the text becomes "¥" at 18sp followed by "12.50" at 28sp; an empty amount
        // leaves the layout's own text as it is.
        if (payAmount.isNotEmpty()) {
            val spanText = SpanUtils()
                .append("¥").setFontSize(18, true)
                .append(payAmount).setFontSize(28, true)
                .create()
            findViewById<TextView>(R.id.tv_pay_amount).text = spanText
        }
        // 2 秒后自动跳转订单详情
        findViewById<TextView>(R.id.tv_pay_amount)?.postDelayed(mJumpRunnable, 2000)
    }

    private fun function(): () -> Unit {
        return {
            NGLog.d("PayResultActivity", "跳转，isFinishing=$isFinishing")
            // Skips the jump when the activity is already closing.
            if (!isFinishing) {
                jumpOrderDetail()
            }
        }
    }

    private fun setListener() {
        findViewById<OnlineIShoppingTitleBar>(R.id.pay_result_title_bar)?.setClickListener(object : OnlineIShoppingTitleBar.OnTitleClickListener{
            override fun onLeftClicked(v: View?) {
                jumpOrderDetail()
            }

            override fun onRightClicked(v: View?) {
            }
        })
    }

    private fun jumpOrderDetail() {
        NGLog.d("PayResultActivity", "finish，isFinishing=$isFinishing,tv_pay_amount=${findViewById<TextView>(R.id.tv_pay_amount) == null}" )
        findViewById<TextView>(R.id.tv_pay_amount)?.removeCallbacks(mJumpRunnable)
        OrderDetailActivity.startMe(mContext, 1, mOrderNo)
        finish()
    }

    /**
     * Default back handling runs first, then the detail page is opened and the pending delayed
     * jump is cancelled.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        jumpOrderDetail()
    }

}
