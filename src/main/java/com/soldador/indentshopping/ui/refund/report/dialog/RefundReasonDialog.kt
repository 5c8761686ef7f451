/*
 * Shows a bottom popup of refund reasons and tracks which single reason is checked. The
 * constructor builds the popup and wires its close icon, confirm text and list, with this class as
 * click and row-check listener. showBottonLocation fills the list on first use and shows the
 * popup. Tapping a row checks only that row, reports its name to the registered
 * OnRefundReasonSelect and dismisses. getRefundReason later turns the checked state into a result
 * string.
 */
package com.soldador.indentshopping.ui.refund.report.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.RefundReasonEntity
import com.soldador.indentshopping.ui.refund.report.adapter.RefundReasonDialogAdapter

class RefundReasonDialog(val mActivity: Activity) : View.OnClickListener, RefundReasonDialogAdapter.OnCheckChangeListener {
    companion object {
        val SINGLE_REASON = "SINGLE_REASON"

        val REASON_TOOSHORT = "tooshort"
        val REASON_UNSELECTED = "unselected"
    }

    private lateinit var iv_dialog_refund_reason_close: ImageView
    private lateinit var scroll_reason: ScrollView
    private lateinit var tv_complete_report: TextView
    private lateinit var rv_refund_reason: RecyclerView
    private var refundReasonWindow: CommonPopupwindow
    private lateinit var mAdapter: RefundReasonDialogAdapter
    private var reasonList: ArrayList<RefundReasonEntity>
    private var onSelectListener: OnRefundReasonSelect? = null

    /**
     * The window must exist before initView, because initView looks up every lateinit view through
     * it; all lateinit fields are set here before any public method can run.
     */
    init {
        refundReasonWindow = CommonPopupwindow.Builder()
                .setContext(mActivity)
                .setAnimationStyle(R.style.indentshopping_popwin_anim_style)
                .setContentView(R.layout.indentshopping_dialog_refund_reason)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFouse(true)
                .setOutSideCancel(false)
                .setBackGroudAlpha(mActivity, 0.4f)
                .builder()

        reasonList = arrayListOf()

        initView()
    }

    private fun initView() {
        iv_dialog_refund_reason_close = refundReasonWindow.getItemView(R.id.iv_dialog_refund_reason_close) as ImageView
        scroll_reason = refundReasonWindow.getItemView(R.id.scroll_reason) as ScrollView
        tv_complete_report = refundReasonWindow.getItemView(R.id.tv_complete_report) as TextView
        rv_refund_reason = refundReasonWindow.getItemView(R.id.rv_refund_reason) as RecyclerView
        rv_refund_reason.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = RefundReasonDialogAdapter(R.layout.indentshopping_refund_reason_item)
        mAdapter.setOnCheckChangeListener(this)
        rv_refund_reason.adapter = mAdapter

        iv_dialog_refund_reason_close.setOnClickListener(this)
        tv_complete_report.setOnClickListener(this)
    }

    /**
     * The list is filled only while it is empty, so later calls show the first list again and
     * ignore the new reasonInfos.
     */
    fun showBottonLocation(reasonInfos: List<RefundReasonEntity>) {
        if (reasonList.size == 0) {
            reasonList.addAll(reasonInfos)
            mAdapter.setNewData(reasonList)
        }

        refundReasonWindow.showAtLocation(R.layout.indentshopping_dialog_refund_reason_backup, Gravity.BOTTOM, 0, 0)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_dialog_refund_reason_close -> {
                // Closing clears every check and reports a fixed fallback reason name, so the
                // listener never keeps a stale selection after a close.
                for (entity: RefundReasonEntity in reasonList) {
                    entity.isCheck = false
                }
                mAdapter.notifyDataSetChanged()
                onSelectListener?.onSelectName("其它个人原因")

                refundReasonWindow.dismiss()
            }
            // Confirming only dismisses and keeps the current checks for getRefundReason.
            R.id.tv_complete_report -> {
                refundReasonWindow.dismiss()
            }
        }
    }

    // 点击触发选中
    override fun onCheckChange(position: Int) {
        // Single choice: all rows except position are unchecked. The listener fires only when the
        // tapped row was unchecked, so tapping the checked row again reports nothing but still
        // closes the popup.
        for (index in reasonList.indices) {
            if (index == position) {
                if (!reasonList[index].isCheck) {
                    onSelectListener?.onSelectName(reasonList[index].refundReason)
                    reasonList[index].isCheck = true
                }
            } else {
                reasonList[index].isCheck = false
            }
        }

        mAdapter.setNewData(reasonList)

        refundReasonWindow.dismiss()
    }

    /**
     * Returns the first checked row's reason. If the checked row is the last one, SINGLE_REASON is
     * returned instead of its text. With three rows, checking row 2 gives SINGLE_REASON, checking
     * row 1 gives its refundReason, and no check gives REASON_UNSELECTED.
     */
    fun getRefundReason(): String {
        reasonList.forEachIndexed { index, refundReasonEntity ->
            if (refundReasonEntity.isCheck) {
                if (index == (reasonList.size -1)) {
                    return SINGLE_REASON
                } else {
                    return refundReasonEntity.refundReason
                }
            }
        }
        return REASON_UNSELECTED
    }

    interface OnRefundReasonSelect {
        fun onSelectName(reasonTypeName: String)
    }

    fun setOnRefundReasonSelectListener(onSelectListener: OnRefundReasonSelect) {
        this.onSelectListener = onSelectListener
    }
}
