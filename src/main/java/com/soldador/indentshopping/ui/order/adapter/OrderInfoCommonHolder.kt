/*
 * Holds the views of one order row so callers can fill in status, countdown, price, course count
 * and buttons without looking them up again. Each field is looked up by id once, when the holder
 * is built from the row view. If the row view has no view with that id, the field stays null.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.view.View
import android.widget.TextView

import com.soldador.indentshopping.R

class OrderInfoCommonHolder(view: View) {
    var tvOrderStatus: TextView? = view.findViewById(R.id.tv_item_myorder_type_one_status)
    //倒计时
    var tvCountDownTime: TextView? = view.findViewById(R.id.tv_item_myOrder_refund_frozen_time)
    //分期
    var llPrice: View? = view.findViewById(R.id.ll_item_myOrder_price)
    //金澳钻
    var tvPriceType: TextView? = view.findViewById(R.id.tv_item_myOrder_price1)
    //人民币
    var tvPriceRMB: TextView? = view.findViewById(R.id.tv_item_myOrder_price2)
    //金额
    var tvPrice: TextView? = view.findViewById(R.id.tv_item_myOrder_price3)

    var tvClassCount: TextView? = view.findViewById(R.id.tv_item_myOrder_class_count)
    var btnMore: TextView? = view.findViewById(R.id.btn_item_myOrder_more)
    var btnRightBottom: TextView? = view.findViewById(R.id.btn_item_myOrder_right_bottom)

    /**
     * Both the course layout and its empty-state layout are looked up, and either one is null when
     * the row view lacks it.
     */
    var layoutClass: View? = view.findViewById(R.id.layout_order_item_class)
    var layoutClassEmpty: View? = view.findViewById(R.id.layout_order_item_class_empty)
}
