/*
 * Loads the paged order list and the frozen count, and sends an untagged thaw request. Each fetch
 * first sets its tag, then cancels any request still pending under that tag, so repeating a call
 * replaces the earlier one. onDestroy cancels only the order list tag.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.MyOrderListContract
import com.soldador.indentshopping.mvp.model.entity.FrozenCountEntity
import com.soldador.indentshopping.mvp.model.entity.MyOrderEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class MyOrderListModel : BaseModel() , MyOrderListContract.Model {
    /**
     * Both tags stay empty until the matching request method has run once.
     */
    private var reqOrderListTag = ""
    private var reqFrozenCountTag = ""
    override fun reqFrozenCount(callback: GsOnlineJsonCallBack<FrozenCountEntity?>) {
        reqFrozenCountTag = javaClass.name + ".tag.frozenCount"
        cancelFrozenCountReq()
        // The empty map sends no parameters; callers receive a nullable FrozenCountEntity.
        GSRequest.startRequest(IndentShoppingApi.order_frozen_count,0,LinkedHashMap<String,String>(),reqFrozenCountTag,callback)
    }

    override fun reqOrderList(orderStatus: Int, refundListType: Int, pageNo: Int, pageSize: Int, callback: GsOnlineJsonCallBack<MyOrderEntity?>) {
        // The tag ends with orderStatus. Switching from status 1 to 5 therefore cancels only
        // earlier status-5 requests, and a status-1 request still pending completes.
        reqOrderListTag = "$"+javaClass.name+".tag.orderList." + orderStatus
        cancelOrderListReq()
        val map = LinkedHashMap<String,String>()
        map["orderStatus"] = orderStatus.toString()
        // refundListType is sent only when orderStatus is 5; for any other status the argument is
        // ignored.
        if (orderStatus == 5) {
            map["refundListType"] = refundListType.toString()
        }
        map["pageNo"] = pageNo.toString()
        map["pageSize"] = pageSize.toString()
        GSRequest.startRequest(IndentShoppingApi.order_list,2,map,reqOrderListTag,callback)
    }

    override fun cancelOrderListReq() {
        GSRequest.cancelHttpRequest(reqOrderListTag)
    }

    fun cancelFrozenCountReq() {
        GSRequest.cancelHttpRequest(reqFrozenCountTag)
    }

    override fun thawRefund(refundNo: String?, callback: GsOnlineJsonCallBack<Any?>) {
        val map = LinkedHashMap<String,String>()
        map["refundNo"] = refundNo ?: ""
        // This request is untagged, so neither cancel method reaches it.
        GSRequest.startRequest(IndentShoppingApi.order_thaw,2,map,callback)
    }

    override fun onDestroy() {
        cancelOrderListReq()
    }
}
