/*
 * Drives the refund report flow through four requests: order info, refund amount calculation, the
 * reason list, and the final commit. All four share TAG, so onDestroy cancels every pending one
 * together.
 */
package com.soldador.indentshopping.mvp.model.impl

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.mvp.base.BaseModel
import com.soldador.indentshopping.mvp.contract.RefundReportContract
import com.soldador.indentshopping.mvp.model.entity.RefundMoneyComputeEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReasonEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReportCommitEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReportEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.solvadex.net.GSRequest
import org.json.JSONObject

class RefundReportModel : BaseModel(), RefundReportContract.Model {

    val TAG = "RefundReportModel"

    override fun requestOrderInfo(map: Map<String, String>, callback: GsOnlineJsonCallBack<RefundReportEntity?>) {
        //请求完整的订单信息（包括订单信息，商品信息）
        GSRequest.startPostRequest(IndentShoppingApi.refund_report, 2, map, TAG, callback)
    }

    /**
     * Takes a JSONObject body instead of a map, through the startRequest overload that has no
     * numeric argument.
     */
    override fun requestRefundMoneyCompute(params: JSONObject, callback: GsOnlineJsonCallBack<RefundMoneyComputeEntity?>) {
        //退款金额计算
        GSRequest.startRequest(IndentShoppingApi.refund_money_compute, params, TAG, callback)
    }

    /**
     * A GET request with no parameters; the result is a list of reasons.
     */
    override fun requestRefundReasonList(callback: GsOnlineJsonCallBack<List<RefundReasonEntity>>) {
        //退款原因
        GSRequest.startGetRequest(IndentShoppingApi.refund_reason, null, TAG, callback)
    }

    /**
     * Submits the refund using the same JSONObject overload as the amount calculation, and returns
     * a nullable commit entity.
     */
    override fun requestRefundCommit(params: JSONObject, callback: GsOnlineJsonCallBack<RefundReportCommitEntity?>) {
        GSRequest.startRequest(IndentShoppingApi.refund_commit, params, TAG, callback)
    }


    override fun onDestroy() {
        super.onDestroy()
        GSRequest.cancelHttpRequest(TAG)
    }
}
