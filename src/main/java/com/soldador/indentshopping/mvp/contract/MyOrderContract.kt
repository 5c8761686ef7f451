/*
 * Order contract covering logistics tracking, order cancellation and the frozen course count. The
 * model fetches a list of MaterialFlowEntity for a nullable order number, can cancel that fetch,
 * cancels the order and requests a FrozenCountEntity. Each of these results comes back only
 * through its GsOnlineJsonCallBack. The view's four tracking-state hooks and setFollowListAdapter
 * have no defaults, so every implementer must define them.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView
import com.soldador.indentshopping.mvp.model.entity.FrozenCountEntity
import com.soldador.indentshopping.mvp.model.entity.MaterialFlowEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.adapter.MaterialFlowAdapter

/**
 * 我的订单详情
 */
interface MyOrderContract {
    /**
     * The cancellation and frozen-count hooks have empty defaults and may be left out. The count
     * arrives as a plain Int rather than as the model's FrozenCountEntity.
     */
    interface View : IView {

        /**
         * 开始请求物流信息
         */
        fun startReqFollow()

        /**
         * 没有物流信息时
         */
        fun reqFollowEmpty()

        /**
         * 物流信息加载失败
         */
        fun reqFollowFailed()

        /**
         * 物流信息加载成功
         */
        fun reqFollowSuccess()

        /**
         * 设置物流列表适配器
         *
         * @param adapter 物流列表适配器
         */
        fun setFollowListAdapter(adapter: MaterialFlowAdapter?)


        /**
         * 取消订单失败
         */
        fun cancelOrFailed() {}

        /**
         * 取消订单成功
         *
         * @param orderNo 订单号
         */
        fun cancelOrSuccess(orderNo: String?) {}

        /**
         * 请求冻结中课程数量成功
         * @param count 课包数量
         */
        fun onReqFrozenCountSuccess(count: Int) {}

        /**
         * 请求冻结中课程数据失败
         */
        fun onReqFrozenCountFailed() {}


    }

    /**
     * reqFlowData and cancelOrder both accept a null order number at the type level.
     */
    interface Model : IModel {

        /**
         * 请求物流数据
         * @param orderNo 订单号
         * @param callback 请求回调
         */
        fun reqFlowData(orderNo: String?, callback: GsOnlineJsonCallBack<List<MaterialFlowEntity>>)

        /**
         * 取消物流请求
         */
        fun cancelReqFlow()
        /**
         * 取消订单
         */
        fun cancelOrder(orderNo: String?, callback: GsOnlineJsonCallBack<Any>)

        /**
         * 请求冻结中课程数量
         */
        fun reqFrozenCount(callback: GsOnlineJsonCallBack<FrozenCountEntity>)

    }
}
