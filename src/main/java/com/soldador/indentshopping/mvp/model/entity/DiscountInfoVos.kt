/*
 * Holds one discount record, with the amount kept as text rather than a number.
 */
package com.soldador.indentshopping.mvp.model.entity

data class DiscountInfoVos(
        val discountAmount: String? = "",
        val discountType: Int = 0,
        val orderNo: String? = "",
        val description: String? = "")
