package com.soldador.indentshopping.mvp.model.entity

/**
 * The refund trial (refund/trial): what was paid, what the lessons and materials used take off, and what comes back.
 */
data class RefundMoneyComputeEntity(
        val amount: String? = "",
        val lessonsAmount: String? = "",
        val materialAmount: String? = "",
        val refundAmount: String? = ""
)
