/*
 * Carries an order's summary; amounts and times are nullable strings defaulting to empty, while
 * orderStatus defaults to -1 and leftTime to 0.
 */
package com.soldador.indentshopping.mvp.model.entity

data class OrderInfoVo(
    val amount: String? = "",
    val totalAmount: String? = "",
    val createTime: String? = "",
    val discountAmount: String? = "",
    val mobile: String? = "",
    val orderMode: Int = 0,
    val orderNo: String? = "",
    val orderStatus: Int = -1,
    val parentOrderNo: String? = "",
    val userId: String? = "",
    val userName: String? = "",
    val leftTime: Long = 0
)
