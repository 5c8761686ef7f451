/*
 * Order list row combining course, order and refund parts; itemType picks one of two view types
 * from its non-null course count.
 */
package com.soldador.indentshopping.mvp.model.entity

import java.util.Collections

data class OrderListEntity(
        val courseOrderInfoVos: MutableList<CourseOrderInfoVo?>? = null,
        val orderInfoVo: OrderInfoVo? = null,
        val refundInfo: RefundInfo? = null
) {

    var itemType: Int = ITEM_TYPE_ONE
    get() {
        // Two or more non-null courses give ITEM_TYPE_TWO, e.g. [a, null, b] counts 2; otherwise
        // the result is ITEM_TYPE_ONE.
        return if (courseOrderInfoVos?.isNotEmpty() == true && courseListRealSize(courseOrderInfoVos) > 1) {
            ITEM_TYPE_TWO
        } else {
            ITEM_TYPE_ONE
        }
    }

    private fun courseListRealSize(courseOrderInfoVos: MutableList<CourseOrderInfoVo?>?): Int {
        // Strips nulls from the entity's own list on each call, so reading itemType changes
        // courseOrderInfoVos.
        courseOrderInfoVos?.removeAll(Collections.singleton(null))
        var realSize = 0
        if (courseOrderInfoVos != null) {
            for (courseOrderInfoVo in courseOrderInfoVos) {
                if (realSize > 1) {
                    break
                }
                if (courseOrderInfoVo != null) {
                    realSize++
                }
            }
        }
        return realSize
    }

    companion object{
        val  ITEM_TYPE_ONE = -100
        val  ITEM_TYPE_TWO = -99
    }
}
