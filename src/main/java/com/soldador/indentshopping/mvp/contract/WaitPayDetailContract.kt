/*
 * Groups a View and Model, with no Presenter, for an unpaid order's detail and payment flow:
 * loading details, submitting payment and checking its result. The View reports request start,
 * success, error and empty states. The Model hands its results back through GsOnlineJsonCallBack.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IView
import com.soldador.indentshopping.mvp.model.entity.OrderDetailEntity
import com.soldador.indentshopping.mvp.model.entity.OrderPayModel
import com.soldador.indentshopping.mvp.model.entity.OrderPayResultModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.adapter.DiscountAdapter
import com.soldador.indentshopping.ui.order.adapter.WaitPayCourseAdapter

interface WaitPayDetailContract {

    interface View: IView {
        fun setCourseAdapter(adapter: WaitPayCourseAdapter?)
        fun setDiscountAdapter(adapter: DiscountAdapter?)
        /**
         * Members with empty bodies here are optional for implementers, while those without bodies
         * must be overridden.
         */
        fun orderUseless(){}
        fun reqSuccess()
        fun reqErr()
        fun reqStart()
        fun reqEmpty()
        fun updateTimeCountText(formatTimeText: String?) {}
        fun jumPaySuccessPage(amount: String?)
        fun setOtherInfo(totalPrice: String? = "", discountAmount: String? = "",
                         realPrice: String? = "", orderNo: String? = "",
                         createTime: String? = ""){}
    }

    interface Model: IModel {

        fun reqDetails(orderNo: String?, callback: GsOnlineJsonCallBack<OrderDetailEntity>)

        fun reqOrderPay(params: HashMap<String,String>, callback: GsOnlineJsonCallBack<OrderPayModel>)

        fun checkPayResult(orderNo:String?, gsOnlineJsonCallBack: GsOnlineJsonCallBack<OrderPayResultModel>)

        /**
         * Takes no callback, unlike the other three Model calls.
         */
        fun cancelReqDetails()
    }
}
