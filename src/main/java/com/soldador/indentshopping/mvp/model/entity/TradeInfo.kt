/*
 * Payment record whose fields are all read-only nullable strings defaulting to empty.
 */
package com.soldador.indentshopping.mvp.model.entity

data class TradeInfo(
        val payTool: String? = "",
        val payToolName: String? = "",
        val succeedTime: String? = "",
        val tradeNo: String? = ""
)
