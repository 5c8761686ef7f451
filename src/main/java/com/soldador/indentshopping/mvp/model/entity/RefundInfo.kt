/*
 * Refund record for an order; refundStatus, timeNext, refundSource and time4frozen can be
 * reassigned, while the other fields stay fixed.
 */
package com.soldador.indentshopping.mvp.model.entity

data class RefundInfo(
        val refundAmount: String? = "",
        val refundNo: String? = "",
        var refundStatus: Int = 0,
        val tradeNo: String? = "",
        val leftTime: Long = 0,
        var timeNext: Long=-1,
        var refundSource: Int = -1,
        var time4frozen: String? = "",
)
