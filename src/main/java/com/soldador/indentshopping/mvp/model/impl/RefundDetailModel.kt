/*
 * Requests refund details and refund cancellation by posting caller-built parameter maps. Both
 * requests share one tag, so onDestroy cancels whichever is still pending.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.RefundDetailContract
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest

class RefundDetailModel  : BaseModel(), RefundDetailContract.Model {


    val TAG = "RefundDetailModel"


    override fun requestIndentDetail(params: HashMap<String, String>, callback: GsOnlineJsonCallBack<RefundDetailEntity>) {
        GSRequest.startPostRequest(IndentShoppingApi.refund_detail, 2, params, TAG, callback)
    }

    override fun cancelRefund(params: HashMap<String, String>, callback: GsOnlineJsonCallBack<String>) {
        // The result is a plain string. Since this request shares TAG with the detail request,
        // leaving the screen also drops a cancellation still in flight.
        GSRequest.startPostRequest(IndentShoppingApi.refund_cancel, 2, params, TAG, callback)
    }


    override fun onDestroy() {
        super.onDestroy()
        GSRequest.cancelHttpRequest(TAG)
    }
}
