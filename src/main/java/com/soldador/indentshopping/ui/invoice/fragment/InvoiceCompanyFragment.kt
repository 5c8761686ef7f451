/*
 * Collects company invoice details and shows a price and goods summary on one pager page. When the
 * activity calls commit, the six trimmed text fields go to the presenter for validation, and only
 * a passing check leads to commitCompany. The presenter then reports back through startCommit,
 * commitSuccess or commitFailed, and commitComplete. These callbacks show and dismiss a loading
 * dialog and toast the outcome.
 */
package com.soldador.indentshopping.ui.invoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.InvoiceContract
import com.soldador.indentshopping.mvp.presenter.InvoicePresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingFragment

class InvoiceCompanyFragment : BaseIndentShoppingFragment<InvoicePresenter>(),
    InvoiceContract.View, InvoiceFragInterface {

    override fun providePresenter(): InvoicePresenter {
        return InvoicePresenter(this)
    }

    companion object {
        fun newInstance(): InvoiceCompanyFragment {
            val fragment = InvoiceCompanyFragment()
            // An empty Bundle means arguments is never null for this fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.indentshopping_fragment_invoice_company, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        adaptSpace()
        setPriceGoodsData()
    }

    /**
     * A margin is set only when the view exists and its params are LinearLayout params; otherwise
     * the cast yields null and that line does nothing. Values are in dp, so 28dp at density 2
     * becomes 56px.
     */
    private fun adaptSpace() {
        (requireView().findViewById<LinearLayout>(R.id.ll_invoice_price)?.layoutParams as? LinearLayout.LayoutParams)?.topMargin =
            SizeUtils.dp2px(28f)
        (requireView().findViewById<LinearLayout>(R.id.ll_invoice_goods)?.layoutParams as? LinearLayout.LayoutParams)?.topMargin =
            SizeUtils.dp2px(34f)
        (requireView().findViewById<TextView>(R.id.tv_invoice_count)?.layoutParams as? LinearLayout.LayoutParams)?.topMargin =
            SizeUtils.dp2px(3f)
    }

    private fun setPriceGoodsData() {
        // The currency sign is set at 14dp and the amount at 20dp, because the second argument of
        // setFontSize marks the size as dp.
        val priceSpan = SpanUtils()
            .append("¥").setFontSize(14, true)
            .append("99.9").setFontSize(20, true).create()
        requireView().findViewById<TextView>(R.id.tv_invoice_price)?.text = priceSpan
        requireView().findViewById<TextView>(R.id.tv_invoice_goodsName)?.text = "数学】初一数学提高班"
        requireView().findViewById<TextView>(R.id.tv_invoice_count)?.text = "x2"
    }

    private fun getEtText(et: EditText?): String {
        // Returns an empty string for a null field and trims spaces, so input made only of
        // whitespace counts as empty.
        return et?.text?.toString()?.trim() ?: ""
    }

    override fun showMessage(msg: String) {
        // Uses the application context, so the toast does not depend on this fragment still being
        // attached.
        toastCenter(Utils.getApp(), msg)
    }

    override fun commit() {
        val companyName = getEtText(requireView().findViewById<EditText>(R.id.et_invoice_self_companyName))
        val taxNum = getEtText(requireView().findViewById<EditText>(R.id.et_invoice_self_taxNum))
        val address = getEtText(requireView().findViewById<EditText>(R.id.et_invoice_self_address))
        val mobile = getEtText(requireView().findViewById<EditText>(R.id.et_invoice_self_mobile))
        val bank = getEtText(requireView().findViewById<EditText>(R.id.et_invoice_self_bank))
        val accountNo = getEtText(requireView().findViewById<EditText>(R.id.et_invoice_self_accountNo))

        // Stops only on an explicit false; with no presenter the comparison is false, and the safe
        // call below then does nothing.
        if (mPresenter?.checkCompanyInput(companyName, taxNum, address, mobile, bank, accountNo) == false) {
            return
        }

        mPresenter?.commitCompany()
    }

    override fun startCommit() {
        // Paired with commitComplete, which dismisses the dialog.
        showLoadingProcessDialog()
    }

    override fun commitSuccess() {
        showMessage("提交成功")
    }

    override fun commitFailed() {
        showMessage("提交失败")
    }

    override fun commitComplete() {
        dismissLoadingProcessDialog()
    }
}
