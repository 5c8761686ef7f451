package com.soldador.studycenter.widget.weixin.impl

/** The outcome of binding the student to a WeChat account. */
interface IBindWxCallBack {
    fun bindWxSuccess()

    fun bindWxFailed(message: String?)
}
