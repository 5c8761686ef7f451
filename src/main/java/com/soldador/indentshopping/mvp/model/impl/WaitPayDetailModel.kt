/*
 * Handles an order that is waiting for payment: it loads the order details, starts payment and
 * checks the payment result. All three requests share one tag, so cancelReqDetails, and onDestroy
 * through it, cancels any of them still in flight. Null order numbers are sent as empty strings.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.WaitPayDetailContract
import com.soldador.indentshopping.mvp.model.entity.OrderDetailEntity
import com.soldador.indentshopping.mvp.model.entity.OrderPayModel
import com.soldador.indentshopping.mvp.model.entity.OrderPayResultModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class WaitPayDetailModel :  BaseModel(), WaitPayDetailContract.Model {
    /**
     * Despite its name, this tag also covers the pay and pay-result requests.
     */
    private val reqTagOfFlow = javaClass.name + "tag.details"

    override fun reqDetails(orderNo: String?, callback: GsOnlineJsonCallBack<OrderDetailEntity>) {
        val map = LinkedHashMap<String,String>()
        map["orderNo"] = orderNo ?: ""
        GSRequest.startRequest(IndentShoppingApi.order_details,2,map,reqTagOfFlow,callback)
    }

    override fun cancelReqDetails() {
        GSRequest.cancelHttpRequest(reqTagOfFlow)
    }

    override fun reqOrderPay(params: HashMap<String, String>, callback: GsOnlineJsonCallBack<OrderPayModel>) {
        // The caller's params are sent unchanged; cancelling details before this reply arrives
        // also drops the pay response.
        GSRequest.startRequest(IndentShoppingApi.order_pay,2,params,reqTagOfFlow,callback)
    }

    override fun checkPayResult(orderNo: String?, callback: GsOnlineJsonCallBack<OrderPayResultModel>) {
        val map = LinkedHashMap<String,String>()
        map["orderNo"] = orderNo ?: ""
        GSRequest.startRequest(IndentShoppingApi.order_pay_result,2,map,reqTagOfFlow,callback)
    }

    override fun onDestroy() {
        // Cancels the details, pay and pay-result requests together, because they share one tag.
        cancelReqDetails()
    }
}
