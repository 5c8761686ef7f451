/*
 * Runs the refund request screen for one order. It reads the order number from the launching
 * intent and lets the presenter build the list adapter. It then attaches an inflated footer and
 * asks the presenter for the order info. The footer holds the reason picker, the refund amount
 * row, the contact and order code fields, and a free-text reason with a character counter. Clicks
 * go to the presenter, which calls back through the View methods to fill the footer, open the
 * reason or amount-detail bottom dialogs, toast validation failures, or show a success dialog. The
 * selected reason is kept by the reason dialog and read back from it on submit.
 */
package com.soldador.indentshopping.ui.refund.report

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.RefundReportContract
import com.soldador.indentshopping.mvp.model.entity.RefundMoneyComputeEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReasonEntity
import com.soldador.indentshopping.mvp.model.event.EventRefundSuccess
import com.soldador.indentshopping.mvp.presenter.RefundReportPresenter
import com.soldador.indentshopping.ui.base.BaseMulitStatusActivity
import com.soldador.indentshopping.ui.refund.report.adapter.RefundReportAdapter
import com.soldador.indentshopping.ui.refund.report.dialog.RefundDetailDialog
import com.soldador.indentshopping.ui.refund.report.dialog.RefundReasonDialog
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus

/**
 * 申请退款
 */
class RefundReportActivity: BaseMulitStatusActivity<RefundReportPresenter>(), RefundReportContract.View,
    RefundReasonDialog.OnRefundReasonSelect {

    /**
     * Footer views, assigned in loadFootView during initData; before that they are null and the ?.
     * calls on them do nothing.
     */
    private var card_refund_reason: RelativeLayout? = null
    private var tv_refund_reason: TextView? = null
    private var tv_refund_money_value: TextView? = null
    private var tv_hint_refund_money: TextView? = null
    private var cardview_refund_description: CardView? = null
    private var tv_student_contact_number_value: TextView? = null
    private var tv_refund_order_code_value: TextView? = null
    private var iv_refund_money_detail: ImageView? = null
    private var et_refund_reason: EditText? = null
    /**
     * Set in initData and handed to the presenter as the list footer.
     */
    private lateinit var footRootView: View
    /**
     * Created on first access, which is the listener registration in initData; this same instance
     * later supplies getRefundReason on submit.
     */
    private val refundReasonWindow: RefundReasonDialog by lazy {
        RefundReasonDialog(this@RefundReportActivity)
    }
    private val refundDetailWindow: RefundDetailDialog by lazy {
        RefundDetailDialog(this@RefundReportActivity)
    }

    /**
     * Assigned in initData, with an empty string when the intent has no "orderNo" extra;
     * refreshData reuses it.
     */
    private lateinit var orderNo: String

    /**
     * Supplies the layout resource the base class inflates for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.indentshopping_activity_refund_report
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_titleBar_center_text).text = "申请退款"
        findViewById<LinearLayout>(R.id.ll_titleBar_left).setOnClickListener(this)
        findViewById<CardView>(R.id.cardView_submit).setOnClickListener(this)
    }

    /**
     * Hands the base class the content view group it works with.
     */
    override fun bindContainer(): ViewGroup {
        return findViewById(R.id.rl_refund_report_contentView)
    }

    override fun providePresenter(): RefundReportPresenter? {
        return RefundReportPresenter(this)
    }

    /**
     * The footer is inflated and its fields assigned before requestOrderInfo, so presenter
     * callbacks such as showBaseRefundInfo or showRefundMoney find the views ready.
     */
    override fun initData(savedInstanceState: Bundle?) {
        orderNo = intent.getStringExtra("orderNo") ?: ""
        mPresenter?.initAdapter()
        footRootView = loadFootView()
        mPresenter?.addFootView(footRootView)
        mPresenter?.requestOrderInfo(orderNo)
        this.refundReasonWindow.setOnRefundReasonSelectListener(this)
    }

    private fun loadFootView(): View {
        val view: View = LayoutInflater.from(this@RefundReportActivity)
            .inflate(R.layout.indentshopping_refund_report_footer_layout, null)
        this.card_refund_reason = view.findViewById(R.id.card_refund_reason)
        this.tv_refund_money_value = view.findViewById(R.id.tv_refund_money_value)
        this.tv_hint_refund_money = view.findViewById(R.id.tv_hint_refund_money)
        this.cardview_refund_description = view.findViewById(R.id.cardview_refund_description)
        this.tv_student_contact_number_value = view.findViewById(R.id.tv_student_contact_number_value)
        this.tv_refund_order_code_value = view.findViewById(R.id.tv_refund_order_code_value)
        this.tv_refund_reason = view.findViewById(R.id.tv_refund_reason)
        this.iv_refund_money_detail = view.findViewById(R.id.iv_refund_money_detail)
        this.et_refund_reason = view.findViewById(R.id.et_refund_reason)
        // The amount card stays hidden until the presenter calls showRefundMoney.
        visibleRefundMoney(false)
        this.card_refund_reason?.setOnClickListener(this)
        this.iv_refund_money_detail?.setOnClickListener(this)
        this.tv_refund_money_value?.setOnClickListener(this)
        et_refund_reason?.addTextChangedListener(object : TextWatcher {
            @Override
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @Override
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            @Override
            override fun afterTextChanged(s: Editable?) {
                // Looked up through the activity's view tree rather than the footer view; for
                // example, 12 typed characters show as "12/200", and a null Editable shows
                // "0/200".
                findViewById<TextView>(R.id.tv_refund_reason_count).text = "${s?.length ?: 0}/200"
            }

        })
        return view
    }

    private fun visibleRefundMoney(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden card takes no layout space.
        cardview_refund_description?.visibility = when(visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    override fun onClick(v: View) {
        // The base class handles the click first, then this screen dispatches by view id.
        super.onClick(v)
        when(v.id) {
            R.id.ll_titleBar_left -> finish()
            R.id.card_refund_reason -> {
                mPresenter?.refundReasonList()
            }
            R.id.cardView_submit -> {
                // Validation is left to the presenter; a missing order or reason comes back
                // through showSilentRequestFailed.
                mPresenter?.refundCommit(refundReasonWindow.getRefundReason(), et_refund_reason?.text.toString())
            }
            R.id.tv_refund_money_value, R.id.iv_refund_money_detail -> {
                mPresenter?.showRefundMoneyDetail()
            }
        }
    }

    override fun showRefundReasonDialog(reasonInfos: List<RefundReasonEntity>) {
        this.refundReasonWindow.showBottonLocation(reasonInfos)
    }

    override fun showRefundMoney(refundMoney: String) {
        visibleRefundMoney(true)
        // For example, an amount of "12.50" is shown as "¥ 12.50".
        tv_refund_money_value?.text = "\u00A5 ${refundMoney}"
    }

    override fun hideRefundMoney() {
        visibleRefundMoney(false)
        // The text is cleared as well, so an old amount is not shown if the card becomes visible
        // again.
        tv_refund_money_value?.text = ""
    }

    override fun showBaseRefundInfo(constact_number: String, redund_order_code: String) {
        tv_student_contact_number_value?.text = constact_number
        tv_refund_order_code_value?.text = redund_order_code
    }

    override fun showRefundDetailDialog(refundMoneyDetailInfo: RefundMoneyComputeEntity) {
        this.refundDetailWindow.showBottonLocation(refundMoneyDetailInfo)
    }

    override fun showReportSuccessDislog(refundNo: String) {
        // Only tv_i_know gets the click listener, so it is the one control in the dialog handled
        // below.
        DialogUtil.getInstance().create(this, R.layout.indentshopping_dialog_refund_report_success).show(object: AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener?) {
                super.bindListener(onClickListener, R.id.tv_i_know)
            }

            override fun onClick(view: View?, dialogUtil: DialogUtil?) {
                super.onClick(view, dialogUtil)
                when(view?.id) {
                    R.id.tv_i_know -> {
                        dialogUtil?.dismiss()
                        // The screen is closed first, then EventRefundSuccess is posted on the
                        // default EventBus so any subscribers can react to the completed refund.
                        killMyself()
                        EventBus.getDefault().post(EventRefundSuccess())
                    }
                }
            }
        })
    }

    /**
     * Maps the presenter's failure codes to centred toasts; any other code is ignored silently.
     */
    override fun showSilentRequestFailed(type: Int) {
        when(type) {
            RefundReportPresenter.ORDER_EMPTY -> {
                Utils.getApp().toastCenter("请选择退款订单")
            }
            RefundReportPresenter.REFUND_REASON_DES_UNCHOOSE -> {
                Utils.getApp().toastCenter("请选择退款原因")
            }
            RefundReportPresenter.REFUND_DETAIL_RESPONSE_EMPTY -> {
                Utils.getApp().toastCenter("金额计算中，请稍后重试")
            }
            RefundReportPresenter.REFUND_REASON_OTHER_DES -> {
                Utils.getApp().toastCenter("退款原因不允许为空")
            }
        }
    }

    override fun bindAdapter(adapter: RefundReportAdapter?) {
        // The RecyclerView is looked up again for each assignment; the layout manager is set
        // before the adapter.
        findViewById<RecyclerView>(R.id.rv_refund_report_list)?.layoutManager = LinearLayoutManager(this@RefundReportActivity)
        findViewById<RecyclerView>(R.id.rv_refund_report_list)?.adapter = adapter
    }

    /**
     * Reloads with the same order number read in initData.
     */
    override fun refreshData() {
        mPresenter?.requestOrderInfo(orderNo)
    }

    /**
     * Called by the reason dialog on selection and only updates the label; the value used on
     * submit is read from the dialog itself.
     */
    override fun onSelectName(reasonTypeName: String) {
        tv_refund_reason?.text = reasonTypeName
    }

}
