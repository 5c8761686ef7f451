/*
 * Holds one page of orders with paging counts; the order list may be null.
 */
package com.soldador.indentshopping.mvp.model.entity

data class MyOrderEntity(
    val current: Int = 0,
    val list: List<OrderListEntity>? = null,
    val pages: Int = 0,
    val size: Int = 0,
    val total: Int = 0
)
