/*
 * Holds an order's shipment tracking; all six fields are non-null with no defaults, so each must
 * be supplied.
 */
package com.soldador.indentshopping.mvp.model.entity

data class OrderFollowEntity(
    val courseNames: MutableList<String>,
    val expressDetail: MutableList<ExpressDetail>,
    val expressName: String,
    val nowState: String,
    val waybillNum: String,
    val orderAddress: String,
)
