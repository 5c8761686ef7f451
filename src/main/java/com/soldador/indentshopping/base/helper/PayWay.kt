/*
 * Maps payment channel codes to display text; both WeChat codes share one label, and any unknown
 * code gives an empty string.
 */
package com.soldador.indentshopping.base.helper

object PayWay {
    const val WeChatPubAccounts = "1201"
    const val WeChatH5 = "1001"
    const val AliPayH5 = "1003"

    fun convertCode2Text(code:String?)= when(code){
        WeChatH5,WeChatPubAccounts ->"微信支付账户"
        AliPayH5 ->"支付宝账户"
        else ->""
    }
}
