/*
 * Validates invoice form input for a person (name, ID card, email) and for a company (name, tax
 * number, address, phone, bank, account), and runs the submit sequence on the view. Each check
 * method tests its fields in a fixed order and stops at the first failure. It shows one message on
 * the view and returns false, so the caller should call a commit method only after the matching
 * check returns true. The commit methods run in the presenter's coroutine scope and drive the view
 * through start, success and complete callbacks.
 */
package com.soldador.indentshopping.mvp.presenter

import com.blankj.utilcode.util.RegexUtils
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.InvoiceContract
import com.soldador.indentshopping.mvp.model.impl.InvoiceModel
import com.soldador.indentshopping.utils.VerifyTextUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InvoicePresenter(view: InvoiceContract.View) : BasePresenter<InvoiceContract.Model, InvoiceContract.View>(view) {
    init {
        mModel = InvoiceModel()
    }

    /**
     * 验证自己信息
     */
    fun checkSelfInput(
        name: String, idCard: String, email: String
    ): Boolean {
        // Checks run top to bottom, so an empty name is reported before any ID card or email
        // problem. If the view is null the message is skipped but false is still returned.
        if (name.isEmpty()) {
            mRootView?.showMessage("请输入姓名")
            return false
        }
        if (idCard.isEmpty()) {
            mRootView?.showMessage("请输入身份证号")
            return false
        }
        // The ID card passes when it matches either the 15-character or the 18-character format
        // from RegexUtils, and fails only if it matches neither.
        if (!RegexUtils.isIDCard15(idCard) && !RegexUtils.isIDCard18(idCard)) {
            mRootView?.showMessage("身份证号不合法")
            return false
        }
        if (email.isEmpty()) {
            mRootView?.showMessage("请输入电子邮箱")
            return false
        }
        if (!RegexUtils.isEmail(email)) {
            mRootView?.showMessage("邮箱格式错误")
            return false
        }
        return true
    }

    /**
     * 验证公司信息
     */
    fun checkCompanyInput(
        companyName: String,
        taxNum: String,
        address: String,
        mobile: String,
        bank: String,
        accountNo: String
    ): Boolean {
        if (companyName.isEmpty()) {
            mRootView?.showMessage("请输入公司名称")
            return false
        }
        if (taxNum.isEmpty()) {
            mRootView?.showMessage("请输入税号")
            return false
        }

        // The tax number must be only uppercase letters and digits, with a length of exactly 15,
        // 17, 18 or 20. A 16-character value, or one with lowercase letters, fails.
        val regex = "^[A-Z0-9]{15}\$|^[A-Z0-9]{17}\$|^[A-Z0-9]{18}\$|^[A-Z0-9]{20}\$"
        if (!RegexUtils.isMatch(regex, taxNum)) {
            mRootView?.showMessage("税号格式有误")
            return false
        }
        if (address.isEmpty()) {
            mRootView?.showMessage("请输入地址")
            return false
        }
        if (mobile.isEmpty()) {
            mRootView?.showMessage("请输入电话号")
            return false
        }
        // Either an exact mobile number or a landline number is accepted.
        if (!(RegexUtils.isMobileExact(mobile) || RegexUtils.isTel(mobile))) {
            mRootView?.showMessage("电话号格式有误")
            return false
        }
        if (bank.isEmpty()) {
            mRootView?.showMessage("请输入开户行")
            return false
        }
        if (accountNo.isEmpty()) {
            mRootView?.showMessage("请输入银行账号")
            return false
        }
        if (!VerifyTextUtils.checkBankCard(accountNo)) {
            mRootView?.showMessage("银行账号格式有误")
            return false
        }
        return true
    }

    fun commitSelf() {
        // After a one-second delay the view gets commitSuccess and then commitComplete, in that
        // order.
        mScope.launch {
            mRootView?.startCommit()
            delay(1000)
            mRootView?.commitSuccess()
            mRootView?.commitComplete()
        }
    }

    fun commitCompany() {
        mScope.launch {
            mRootView?.startCommit()
            delay(1000)
            mRootView?.commitSuccess()
            mRootView?.commitComplete()
        }
    }
}
