/*
 * Groups an order's detail sections; each section is nullable and defaults to null, so any of them
 * may be absent.
 */
package com.soldador.indentshopping.mvp.model.entity

data class OrderDetailEntity(
    val courseOrderInfoVos: List<CourseOrderInfoVo>? = null,
    val discountInfoVos: List<DiscountInfoVos>? = null,
    val orderInfoVo: OrderInfoVo? = null,
    val refundCheckVo: RefundCheckVo? = null,
    val tradeInfo: TradeInfo? = null

)
