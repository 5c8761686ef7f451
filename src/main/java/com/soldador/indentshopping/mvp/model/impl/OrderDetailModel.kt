/*
 * Fetches one order's details under a fixed tag. The caller can cancel the request through
 * cancelReqDetails, and onDestroy cancels it as well.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.OrderDetailContract
import com.soldador.indentshopping.mvp.model.entity.OrderDetailEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class OrderDetailModel : BaseModel(),
    OrderDetailContract.Model {
    /**
     * The tag text is the same as in the other detail models, but the class-name prefix keeps it
     * distinct.
     */
    private val reqTagOfFlow = javaClass.name + "tag.details"

    override fun reqDetails(orderNo: String?, callback: GsOnlineJsonCallBack<OrderDetailEntity>) {
        val map = LinkedHashMap<String,String>()
        // A null order number is sent as an empty string, so the request still goes out.
        map["orderNo"] = orderNo ?: ""
        GSRequest.startRequest(IndentShoppingApi.order_details,2,map,reqTagOfFlow,callback)
    }

    override fun cancelReqDetails() {
        GSRequest.cancelHttpRequest(reqTagOfFlow)
    }

    override fun onDestroy() {
        cancelReqDetails()
    }
}
