/*
 * Defines the order status codes, the tab status codes used by the order list tabs and the button
 * view codes, then converts between them. The two code sets overlap in value but not in meaning.
 * For example, 5 is an expired order but also the refunded tab. viewBtnStatus checks the tab
 * status first and reads the order status only for the all and paid tabs. It uses RefundType for
 * the frozen refund case.
 */
package com.soldador.indentshopping.base.helper

import com.blankj.utilcode.util.Utils
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.CourseOrderInfoVo

/**
 * 订单状态：0 已支付 2 待支付 3 已退款 4 部分退款 5 已失效 6 已取消 7 退款中 10 待付款
 */
object OrderState {

    /**
     * 列表接口，订单状态 0 已支付 2 待支付
     */
    const val ALREADY_PAY = 0
    const val WAIT_PAYING = 2
    const val ALREADY_PART = 4
    const val ALREADY_REFUND_OF = 7

    const val ALREADY_REFUND = 3

    const val ALREADY_FADE = 5
    const val ALREADY_CANCEL = 6

    /**
     * These are tab status codes, not order status codes. They are passed as tabStatus to
     * viewBtnStatus and produced by convertTabIndex2OrderStatus.
     */
    const val STATUS_ALL = -1//全部
    const val WAIT_PAY = 10//待付款
    const val STATUS_REFUND_CLASS_SYS = 1//退课
    const val STATUS_REFUND_CLASS_BOOM = 2//炸班
    const val STATUS_ALREADY_REFUND = 5//已退款
    const val STATUS_ALREADY_CANCEL = 7//已取消
    const val STATUS_ALREADY_PAY = 6//已支付
    const val STATUS_PREPARE_PAY = 10//待付款

    /**
     * These are the return values of viewBtnStatus, naming which action button an order row shows.
     */
    const val VIEW_NULL = 0 //无
    const val VIEW_FLOW = 1 //课程跟进
    const val VIEW_REFUND = 2 //退款
    const val VIEW_PAY = 3//去支付
    const val VIEW_USELESS = 4//失效了/已取消
    const val VIEW_REFUND_FROZEN = 5 //退款冻结



    /**
     * Returns display text for an order status. Fully paid (0) and partly refunded (4) both read
     * as paid. Codes 2 and 10 both read as awaiting payment. Null or any unlisted code gives an
     * empty string.
     */
    fun convert2Text(state: Int?): String = when (state) {
        ALREADY_PAY -> "已付款"
        ALREADY_REFUND -> "已退款"
        ALREADY_PART -> "已付款"
        ALREADY_FADE -> "已失效"
        ALREADY_CANCEL -> "已取消"
        ALREADY_REFUND_OF -> "退款中"

        WAIT_PAYING, WAIT_PAY -> "待付款"
        else -> ""
    }

    /**
     * Cancelled (6) and expired (5) orders get the 999 grey text colour from the app resources.
     * Every other status, including null, gets base_text4.
     */
    fun convertTextColor(state: Int?): Int = when (state) {
        ALREADY_CANCEL, ALREADY_FADE -> Utils.getApp().resources.getColor(R.color.indentshopping_text999)
        else -> Utils.getApp().resources.getColor(R.color.indentshopping_base_text4)
    }

    /**
     * 目前的状态控制：
     * 1.tab状态和订单状态一起判断,只要两个要求满足其一，就显示对应的按钮
     *
     */
    fun viewBtnStatus(hasFlow:Boolean = false,tabStatus: Int = -1, orderStatus: Int = -1, refundSource: Int? = -1): Int {
        // A tab with a fixed button returns here, whatever the order status is. For example,
        // tabStatus 10 gives VIEW_PAY even when orderStatus is 0.
        when (tabStatus) {
            //全部 已支付 ，以订单状态为准；待付款 已取消 已退款 ，以tab状态为准
            WAIT_PAY -> return VIEW_PAY
            STATUS_REFUND_CLASS_SYS -> return VIEW_NULL
            STATUS_REFUND_CLASS_BOOM -> return VIEW_NULL
            // The current orderStatus is passed as the refund status. So tabStatus 5, orderStatus
            // 10 and refundSource 3 give VIEW_REFUND_FROZEN, and any other pair gives VIEW_REFUND.
            STATUS_ALREADY_REFUND -> return if (RefundType.isFrozen(orderStatus,refundSource)) {
                VIEW_REFUND_FROZEN
            } else {
                VIEW_REFUND
            }
            STATUS_ALREADY_CANCEL -> return VIEW_USELESS

            // This empty branch lets the all and paid tabs fall through to the order status check
            // below.
            STATUS_ALL, STATUS_ALREADY_PAY -> {
            }

            else -> return VIEW_NULL
        }

        //状态判断控制
        when (orderStatus) {

            ALREADY_PAY ->{
                if (hasFlow){
                    return VIEW_FLOW
                }else {
                    return VIEW_NULL
                }
            }

            // Both pending codes show the pay button, so orderStatus 2 or 10 gives VIEW_PAY.
            WAIT_PAYING, WAIT_PAY -> return VIEW_PAY
            ALREADY_PART -> {
                if (hasFlow){
                    return VIEW_FLOW
                }else {
                    return VIEW_NULL
                }
            }
            // Statuses not matched here, such as refunded (3) or refunding (7), reach the fallback
            // and return VIEW_NULL.
            ALREADY_FADE, ALREADY_CANCEL -> return VIEW_USELESS
        }

        //兜底

        return VIEW_NULL
    }

    /**
     * Returns true when at least one non-null entry has courseInfoVo.haveBook equal to 1. Null
     * entries, a null list and an empty list give false.
     */
    fun hasFlow(courseOrderInfoVos: List<CourseOrderInfoVo?>?):Boolean{
        if (courseOrderInfoVos == null || courseOrderInfoVos.isEmpty()){
            return false
        }
        return courseOrderInfoVos.any {
            it ?: return@any false
            it.courseInfoVo?.haveBook == 1
        }
    }

    /**
     * mainTab 对应的订单状态
     */
    fun convertTabIndex2OrderStatus(index: Int) = when (index) {
        // Tab index 0 and any index outside 1 to 4 map to STATUS_ALL (-1).
        1 -> WAIT_PAY
        2 -> STATUS_ALREADY_PAY
        3 -> STATUS_ALREADY_REFUND
        4 -> STATUS_ALREADY_CANCEL
        else -> STATUS_ALL
    }

    /**
     * orderStatus 兼容已支付/部分退款是一个tab的情况
     * outerOrderStatus 外部切换到该tab页
     * orderStatus 内部列表项的状态条件
     */
    fun isSameStatus(outerOrderStatus:Int,innerOrderStatus:Int):Boolean{
        // Paid and partly refunded share one tab, so outer 0 with inner 4 matches. Outer 3 matches
        // only inner 3.
        if (outerOrderStatus == ALREADY_PAY || outerOrderStatus == ALREADY_PART){
            return innerOrderStatus == ALREADY_PAY || innerOrderStatus == ALREADY_PART
        }
        return (outerOrderStatus == innerOrderStatus)
    }
}
