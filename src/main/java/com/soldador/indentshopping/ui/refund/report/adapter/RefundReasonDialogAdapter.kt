/*
 * Lists refund reasons in a dialog, each row showing its text and a checkbox ticked from the
 * item's check flag. Tapping a row only reports its position to the registered listener, which
 * must change the flags and refresh the list itself.
 */
package com.soldador.indentshopping.ui.refund.report.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.RefundReasonEntity

class RefundReasonDialogAdapter(layoutResId: Int) : BaseQuickAdapter<RefundReasonEntity, BaseViewHolder>(layoutResId) {
    private var onListener: OnCheckChangeListener? = null
    override fun convert(helper: BaseViewHolder?, item: RefundReasonEntity) {
        helper?.setText(R.id.tv_dialog_refund_reason,item.refundReason)
        helper?.setChecked(R.id.cbox_dialog_refund_reason,item.isCheck)

        helper?.setOnClickListener(R.id.rl_item_reason) {
            // With no listener registered, taps do nothing.
            onListener?.onCheckChange(helper.layoutPosition)
        }
    }

    fun setOnCheckChangeListener(onListener: OnCheckChangeListener) {
        this.onListener = onListener
    }
    interface OnCheckChangeListener {
        fun onCheckChange(position: Int)
    }

}
