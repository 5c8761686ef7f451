/*
 * Builds the shop's request URLs from one base chosen by the debug flag and gathers them in
 * arrayList. Properties are set in declaration order and then the init block runs, so every URL
 * and the list exist once the object is first used. The URLs are fixed at that point: later
 * changes to base or to a var URL alter neither baseApi nor the list.
 */
package com.soldador.indentshopping

import com.brararel.base.STBaseConstants

object IndentShoppingApi {

    private const val SDK_DEBUG_INDENT_S: String = "http://shop-test.example/"
    private const val SDK_RELEASE_INDENT_S: String = "https://shop.example/"

    var base = if (STBaseConstants.isDebug) SDK_DEBUG_INDENT_S else SDK_RELEASE_INDENT_S
    /**
     * A trailing "/" is cut off so that each "$baseApi/lol/..." below has exactly one slash
     * between the base and the path.
     */
    val baseApi: String = if (base.endsWith("/")) base.substring(0, base.length - 1) else base


    /**
     * Filled with 17 URLs by init. ShoppingSdkConfig.getApis casts it to ArrayList, which succeeds
     * because it is created as one.
     */
    val arrayList: MutableList<String> = ArrayList()

    var my_address = "$baseApi/lol/mall/user/order/delivery/list"
    var add_address = "$baseApi/lol/mall/user/order/delivery/save"
    var delete_address = "$baseApi/lol/mall/user/order/delivery/delete"
    var refund_money_compute = "$baseApi/lol/mall/user/order/refund/trial"
    var refund_report = "$baseApi/lol/mall/user/order/valid/refund"
    var refund_cancel = "$baseApi/lol/mall/user/order/refund/cancel"
    var refund_commit = "$baseApi/lol/mall/user/order/refund/create"
    var refund_detail = "$baseApi/lol/mall/user/order/refund/info"

    var order_pay = "$baseApi/lol/mall/user/order/pay"
    var order_pay_result = "$baseApi/lol/mall/user/order/status"
    var order_cancel = "$baseApi/lol/mall/user/order/cancel"
    var order_frozen_count = "$baseApi/lol/mall/user/order/count/frozen"
    var order_thaw = "$baseApi/lol/mall/user/order/thaw"
    var refund_reason = "$baseApi/lol/mall/user/order/refund/reason"

    val order_list: String = "$baseApi/lol/mall/user/order/list"
    val order_details: String = "$baseApi/lol/mall/user/order/info"
    val order_logistics: String = "$baseApi/lol/mall/user/order/logistics4v1_1"

    /**
     * Must come after all URL declarations, since it reads them and they are initialized in
     * textual order.
     */
    init {
        arrayList.add(order_list)
        arrayList.add(order_details)
        arrayList.add(order_logistics)
        arrayList.add(refund_report)
        arrayList.add(refund_cancel)
        arrayList.add(my_address)
        arrayList.add(add_address)
        arrayList.add(delete_address)
        arrayList.add(refund_money_compute)
        arrayList.add(refund_reason)
        arrayList.add(refund_commit)
        arrayList.add(refund_detail)
        arrayList.add(order_pay)
        arrayList.add(order_pay_result)
        arrayList.add(order_cancel)
        arrayList.add(order_frozen_count)
        arrayList.add(order_thaw)
    }


}
