/*
 * Order-list contract for a paged list with refresh and load-more, plus frozen-course and
 * refund-thaw actions. The model pages orders by order status, refund list type, page number and
 * page size, returning a nullable MyOrderEntity through its callback. It also fetches the frozen
 * count and thaws a refund by its nullable number. The view splits outcomes into refresh results
 * (finished, empty, error) and load-more results (finished, no more data, error), so each request
 * path reports through its own set.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView
import com.soldador.indentshopping.mvp.model.entity.FrozenCountEntity
import com.soldador.indentshopping.mvp.model.entity.MyOrderEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.adapter.MyOrderListAdapter

interface MyOrderListContract {
    /**
     * The lifecycle, adapter, refresh and load-more callbacks have no defaults and must be
     * implemented. The rest are optional no-ops or return fixed values.
     */
    interface View : IView {


        /**
         * 开始请求
         *
         * @param isDoRefresh 是否是刷新请求
         */
        fun onReqStart(isDoRefresh: Boolean)

        /**
         * 完成请求
         */
        fun onReqComplete()

        /**
         * The adapter is nullable, so implementers must cope with null.
         */
        fun setAdapter(adapter: MyOrderListAdapter?)

        /**
         * 刷新完成
         */
        fun refreshFinished()

        /**
         * 刷新为空
         */
        fun refreshEmpty()

        /**
         * 刷新失败
         */
        fun refreshErr()

        /**
         * 加载更多完成
         */
        fun loadMoreFinished()

       fun loadFinishedWithNoMoreData();
        /**
         * 加载更多错误
         */
        fun loadMoreErr()

        /**
         * 展示页面加载中的loading
         */
        fun showPageLoading(){}

        /**
         * 当前是否是可见的
         *
         * @return 当前Fragment绑定的Activity展示的Page是否是当前页面
         */
        fun isFragmentVisible():Boolean{
            // Without an override, the view reports itself as not visible.
            return false
        }
        /**
         * 切换至Boom样式
         */
        fun change2Boom(){}

        /**
         * 切换至平台样式
         */
        fun change2Sys(){}

        /**
         * 显示或者隐藏退款的Tab
         *
         * @param isShow 是否显示
         */
        fun showOrHideRefundClassTab(isShow : Boolean){}

        /**
         * 设置待支付的小红点隐藏、显示
         *
         * @param visible 隐藏还是显示
         */
        fun setWaitPayDotVisibility(visible:Int){}

        /**
         * 刷新倒计时
         */
        fun refreshFrozenTime(){}


        /**
         * 冻结中课程数量
         */
        fun frozenCount():Int{
            // Without an override, the frozen count is 0.
            return 0
        }
        /**
         * 解冻失败
         */
        fun thawRefundErr(errorMessage : String?){}

        /**
         * 解冻成功
         */
        fun thawRefundSuccess(){}

    }

    /**
     * The callbacks' type arguments are nullable, so success handlers must allow a null entity.
     */
    interface Model : IModel {
        /**
         * 请求订单列表
         * @param orderStatus 订单状态
         * @param refundListType 退款列表类型
         * @param pageNo 请求页码
         * @param pageSize 每页展示多少条
         * @param callback 请求回调
         */
        fun reqOrderList(orderStatus: Int,refundListType : Int, pageNo: Int, pageSize: Int, callback: GsOnlineJsonCallBack<MyOrderEntity?>)


        /**
         * 注销订单请求
         */
        fun cancelOrderListReq()

        /**
         * 请求冻结中课程数量
         */
        fun reqFrozenCount(callback: GsOnlineJsonCallBack<FrozenCountEntity?>)

        /**
         * 解冻当前退款商品
         */
        fun thawRefund(refundNo:String?, callback: GsOnlineJsonCallBack<Any?>)
     }
}
