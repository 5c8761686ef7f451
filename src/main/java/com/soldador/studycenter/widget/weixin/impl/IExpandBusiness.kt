package com.soldador.studycenter.widget.weixin.impl

/** What a screen asks of the WeChat helper: sign in to bind, follow the official account. */
interface IExpandBusiness {
    fun bindWx()

    fun focusOnThePublic()

    fun removeCallback()
}
