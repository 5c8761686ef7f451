/*
 * Shows an invoice form for an individual buyer next to a fixed order summary, and passes the
 * input to InvoicePresenter, which is built with this fragment as its view. initView inflates the
 * layout, and initData then fills in the summary. commit reads the name, ID card and email fields,
 * lets the presenter check them, and only then asks it to submit. The start, success, failure and
 * complete callbacks turn that submission into a loading dialog and centred toasts.
 */
package com.soldador.indentshopping.ui.invoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.InvoiceContract
import com.soldador.indentshopping.mvp.presenter.InvoicePresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingFragment
import kotlinx.android.synthetic.main.indentshopping_fragment_invoice_self.*

class InvoiceSelfFragment : BaseIndentShoppingFragment<InvoicePresenter>(), InvoiceContract.View, InvoiceFragInterface {
    companion object{
        fun newInstance(): InvoiceSelfFragment {

            // The arguments bundle is empty, so the fragment reads nothing from it.
            val args = Bundle().apply {

            }

            val fragment = InvoiceSelfFragment()
            fragment.arguments = args
            return fragment
        }
    }
    override fun providePresenter(): InvoicePresenter {
        return InvoicePresenter(this)
    }


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.indentshopping_fragment_invoice_self,container,false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setPriceGoodsData()
    }

    private fun setPriceGoodsData() {
        // The price is built as two spans: the currency sign at 14 sp and the amount at 20 sp,
        // where the true flag selects sp units.
        val spanStrPrice = SpanUtils()
            .append("¥")
            .setFontSize(14, true)
            .append("99.9").setFontSize(20, true)
            .create()
        tv_invoice_price?.text = spanStrPrice
        tv_invoice_goodsName?.text = "数学】初一数学提高班"
        tv_invoice_count?.text = "x2"
    }

    // Returns an empty string when the field or its text is null, and otherwise the trimmed text,
    // so the presenter never gets null.
    private fun getEtText(et:EditText?):String{
        if (et?.text == null){
            return ""
        }
        return et.text.toString().trim()
    }
    override fun showMessage(msg: String) {
        // Uses the application context, so the toast does not need this fragment to still be
        // attached.
        Utils.getApp().let {
            it.toastCenter(msg)
        }
    }

    override fun commit() {
        val name = getEtText(view?.findViewById(R.id.et_invoice_self_name))
        val idcard = getEtText(view?.findViewById(R.id.et_invoice_self_idCard))
        val email = getEtText(view?.findViewById(R.id.et_invoice_self_email))
        // Only an explicit false stops submission. With no presenter the comparison is false, and
        // the commitSelf call below then does nothing.
        if(mPresenter?.checkSelfInput(name,idcard,email)==false){
            return
        }
        mPresenter?.commitSelf()
    }

    override fun startCommit() {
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
