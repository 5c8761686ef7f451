/*
 * Shows a bottom popup that breaks a refund down into the refunded amount, the amount paid, and
 * the lesson and material parts. The constructor builds the window and looks up its views, so a
 * caller only needs to pass the computed amounts to showBottonLocation. The window ignores outside
 * touches and closes only through its close icon.
 */
package com.soldador.indentshopping.ui.refund.report.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.RefundMoneyComputeEntity

class RefundDetailDialog(val mActivity: Activity) : View.OnClickListener {
    private var et_refund_reason: EditText? = null
    private var refundDetailWindow: CommonPopupwindow
    private lateinit var iv_dialog_resund_detail_close: ImageView
    private lateinit var tv_should_refund_money: TextView
    private lateinit var tv_real_pay: TextView
    private lateinit var tv_course_duration_money: TextView
    private lateinit var tv_course_resourse_monry: TextView

    init {
        refundDetailWindow = CommonPopupwindow.Builder()
                .setContext(mActivity)
                .setAnimationStyle(R.style.indentshopping_popwin_anim_style)
                .setContentView(R.layout.indentshopping_dialog_refund_money_detail)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFouse(true)
                .setOutSideCancel(false)
                .setBackGroudAlpha(mActivity, 0.4f)
                .builder()
        // Must follow the window build, since the views are looked up from its content. The
        // lateinit fields are read later by showBottonLocation.
        initView()
    }

    private fun initView() {
        //如果有需要 根据布局取出控件
        iv_dialog_resund_detail_close = refundDetailWindow.getItemView(R.id.iv_dialog_resund_detail_close) as ImageView
        tv_should_refund_money = refundDetailWindow.getItemView(R.id.tv_should_refund_money) as TextView
        tv_real_pay = refundDetailWindow.getItemView(R.id.tv_real_pay) as TextView
        tv_course_duration_money = refundDetailWindow.getItemView(R.id.tv_course_duration_money) as TextView
        tv_course_resourse_monry = refundDetailWindow.getItemView(R.id.tv_course_resourse_monry) as TextView
        iv_dialog_resund_detail_close.setOnClickListener(this)

    }


    /**
     * Fills the four amounts in their plain toString form, with no formatting, before showing the
     * window at the bottom with no offset.
     */
    fun showBottonLocation(refundMoneyDetailInfo: RefundMoneyComputeEntity) {
        tv_should_refund_money.text = refundMoneyDetailInfo.refundAmount.toString()
        tv_real_pay.text = refundMoneyDetailInfo.amount.toString()
        tv_course_duration_money.text = refundMoneyDetailInfo.lessonsAmount.toString()
        tv_course_resourse_monry.text = refundMoneyDetailInfo.materialAmount.toString()
        refundDetailWindow.showAtLocation(R.layout.indentshopping_dialog_refund_reason_backup, Gravity.BOTTOM, 0, 0)
    }


    override fun onClick(v: View) {
        // Only the close icon is registered with this listener, so any other id falls through
        // without action.
        when (v.id) {
            R.id.iv_dialog_resund_detail_close -> {
                refundDetailWindow.dismiss()
            }

        }
    }

}
