/*
 * Pairs a nullable refund-allowed flag with a nullable reason string.
 */
package com.soldador.indentshopping.mvp.model.entity

data class RefundCheckVo(
        val canRefund: Boolean? = false,
        val reason: String? = ""
)
