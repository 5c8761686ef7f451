package com.soldador.indentshopping.mvp.model.entity

/**
 * An order's status (order/status); 0 is paid.
 */
data class OrderPayResultModel(
        val orderNo: String? = "",
        val orderStatus: Int = -1
)
