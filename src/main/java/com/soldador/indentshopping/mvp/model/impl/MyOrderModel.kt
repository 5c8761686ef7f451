/*
 * Serves the order screen with requests for the frozen count, logistics and order cancellation.
 * Logistics and cancellation each have a fixed tag built from the class name. The frozen count
 * request is untagged, and onDestroy cancels only the logistics request.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.MyOrderContract
import com.soldador.indentshopping.mvp.model.entity.FrozenCountEntity
import com.soldador.indentshopping.mvp.model.entity.MaterialFlowEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest
import com.brararel.base.STBaseConstants

class MyOrderModel : BaseModel() , MyOrderContract.Model {

    private val reqTagOfFlow = javaClass.name + "tag.flow"

    /**
     * No method here cancels by this tag, so a cancel request runs to completion.
     */
    private val reqTagOfCancelOr = javaClass.name+ "tag.cancel"

    override fun reqFrozenCount(callback: GsOnlineJsonCallBack<FrozenCountEntity>) {
        // This request passes no tag, so nothing in this class can cancel it.
        GSRequest.startRequest(IndentShoppingApi.order_frozen_count,0,LinkedHashMap<String,String>(),callback)
    }

    override fun reqFlowData(orderNo: String?, callback: GsOnlineJsonCallBack<List<MaterialFlowEntity>>) {
        val map = LinkedHashMap<String,String>()
        map["orderNo"] = orderNo ?: ""
        GSRequest.startRequest(IndentShoppingApi.order_logistics,2,map,reqTagOfFlow,callback)
    }

    override fun cancelOrder(orderNo: String?, callback: GsOnlineJsonCallBack<Any>) {
        val map = LinkedHashMap<String,String>()
        map["orderNo"] = orderNo ?: ""
        // The student id comes from STBaseConstants.userId and becomes an empty string when that
        // is null.
        map["studentId"] = STBaseConstants.userId ?: ""
        GSRequest.startRequest(IndentShoppingApi.order_cancel,2,map,reqTagOfCancelOr,callback)
    }

    override fun cancelReqFlow() {
        GSRequest.cancelHttpRequest(reqTagOfFlow)
    }

    override fun onDestroy() {
        cancelReqFlow()
    }
}
