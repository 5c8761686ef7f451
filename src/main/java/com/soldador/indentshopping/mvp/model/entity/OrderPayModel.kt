package com.soldador.indentshopping.mvp.model.entity

/**
 * A payment the server started for an order (order/pay); extra is what the pay SDK needs.
 */
data class OrderPayModel(
        val orderNo: String? = "",
        val extra: ExtraInfo? = null
) {
    /**
     * WeChat Pay's request fields, or Alipay's signed order string in body.
     */
    data class ExtraInfo(
            val appid: String? = "",
            val partnerid: String? = "",
            val prepayid: String? = "",
            val noncestr: String? = "",
            val timestamp: String? = "",
            val packageval: String? = "",
            val sign: String? = "",
            val body: String? = ""
    )
}
