/*
 * Order-detail contract whose model fetches an OrderDetailEntity by a nullable order number and
 * can cancel that fetch. Its view offers empty default hooks for adapters, request states, summary
 * info and refund eligibility. Since every view method has a default, an implementer can override
 * any subset.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView
import com.soldador.indentshopping.mvp.model.entity.OrderDetailEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.adapter.CourseCommonAdapter
import com.soldador.indentshopping.ui.order.adapter.DiscountAdapter

/**
 * 订单详情
 */
interface OrderDetailContract {
    /**
     * A positional three-argument setOtherInfo call resolves to the three-parameter overload,
     * where the second argument is orderNo. In the six-parameter overload, that second position is
     * realPrice.
     */
    interface View : IView {
        /**
         * 设置课程的列表适配器
         */
        fun setCourseAdapter(adapter: CourseCommonAdapter?) {
        }

        /**
         * 设置优惠列表适配器
         */
        fun setDiscountAdapter(adapter: DiscountAdapter?) {
        }

        /**
         * These are the request-state hooks (start, success, empty result, error), each doing
         * nothing unless overridden.
         */
        fun reqStart() {
        }

        fun reqSuccess() {
        }

        fun reqEmpty() {
        }

        fun reqErr() {
        }

        /**
         * 设置其他信息
         *
         * @param totalPrice 总价
         * @param orderNo 订单号
         * @param createTime 成交时间
         */
        fun setOtherInfo(totalPrice: String? = "", orderNo: String? = "", createTime: String? = "") {

        }

        /**
         * 设置其他信息
         *
         * @param totalPrice 总价
         * @param realPrice 实收金额
         * @param orderNo 订单号
         * @param createTime 成交时间
         */
        fun setOtherInfo(totalPrice: String? = "", realPrice: String? = "",
                         orderNo: String? = "", createTime: String? = "",
                         payToolName:String? = "",payTime:String?="") {

        }
        /**
         * 当前的商品可以退款
         */
        fun canRefund(){

        }
    }

    interface Model : IModel {

        /**
         * 请求详情数据
         */
        fun reqDetails(orderNo: String?, callback: GsOnlineJsonCallBack<OrderDetailEntity>)

        /**
         * 取消详情数据请求
         */
        fun cancelReqDetails()


    }
}
