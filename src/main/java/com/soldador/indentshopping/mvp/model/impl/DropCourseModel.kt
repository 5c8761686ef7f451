/*
 * Sends the requests for the refund-detail and unfreeze screen through GSRequest, with results
 * delivered to the caller's GsOnlineJsonCallBack. Only the detail request carries a tag, so it is
 * the only request that cancelReqDetails and onDestroy can cancel.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.DropCourseContract
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class DropCourseModel : BaseModel(), DropCourseContract.Model {
    val TAG = "DropCourseModel"
    /**
     * Built from the class name, so every DropCourseModel instance shares this tag.
     */
    private val reqTagOfFlow = javaClass.name + "tag.details"

    override fun reqDropDetail(params: HashMap<String, String>, callback: GsOnlineJsonCallBack<RefundDetailEntity>) {
        GSRequest.startPostRequest(IndentShoppingApi.refund_detail, 2, params, reqTagOfFlow, callback)
    }

    override fun cancelReqDetails() {
        GSRequest.cancelHttpRequest(reqTagOfFlow)
    }

    override fun unfreezeCourse(refundNo: String?, callback: GsOnlineJsonCallBack<Any>) {
        val map = LinkedHashMap<String, String>()
        // A null refund number is sent as an empty string, not left out.
        map["refundNo"] = refundNo ?: ""
        // No tag is passed, so an unfreeze request in flight outlives onDestroy.
        GSRequest.startRequest(IndentShoppingApi.order_thaw, 2, map, callback)
    }

    override fun onDestroy() {
        cancelReqDetails()
    }
}
