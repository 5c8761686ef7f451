/*
 * Groups the View, Model and Presenter interfaces for filing a refund: loading order info and
 * reasons, computing the refund amount and committing the request. The Model returns results
 * through GsOnlineJsonCallBack. The View receives dialogs, the amount display and failure notices.
 * Presenter methods take only screen-level inputs such as an order number or list position, so
 * request bodies are built inside the presenter.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IMulitStatusView
import com.soldador.indentshopping.mvp.base.adapter.IAdapterPresenter
import com.soldador.indentshopping.mvp.base.adapter.IAdapterView
import com.soldador.indentshopping.mvp.model.entity.RefundMoneyComputeEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReasonEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReportCommitEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReportEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.refund.report.adapter.RefundReportAdapter
import org.json.JSONObject

interface RefundReportContract {

    interface View : IMulitStatusView, IAdapterView<RefundReportAdapter> {
        fun showBaseRefundInfo(constact_number: String, redund_order_code: String)
        fun showRefundReasonDialog(reasonInfos: List<RefundReasonEntity>)
        fun showReportSuccessDislog(refundNo: String)
        fun showRefundDetailDialog(refundMoneyDetailInfo: RefundMoneyComputeEntity)
        fun showRefundMoney(refundMoney: String)
        fun hideRefundMoney()
        fun showSilentRequestFailed(type: Int)
    }

    interface Model : IModel{
        fun requestRefundReasonList(callback: GsOnlineJsonCallBack<List<RefundReasonEntity>>)
        /**
         * Order info takes a string map, while the money computation and commit take a JSONObject
         * body. These three callbacks carry nullable entities, so handlers must cope with null
         * data.
         */
        fun requestOrderInfo(map: Map<String, String>,
                             callback: GsOnlineJsonCallBack<RefundReportEntity?>)
        fun requestRefundMoneyCompute(params: JSONObject,
                                      callback: GsOnlineJsonCallBack<RefundMoneyComputeEntity?>)
        fun requestRefundCommit(params: JSONObject,
                                callback: GsOnlineJsonCallBack<RefundReportCommitEntity?>)
    }

    interface Presenter : IAdapterPresenter{
        fun refundReasonList()
        fun requestOrderInfo(orderNo: String)
        fun silentMulitOrderComputeRefundMoney()
        fun showRefundMoneyDetail()
        fun checkItemRefresh(position: Int)
        /**
         * manualDescription is nullable, so a commit can be requested with only a reason.
         */
        fun refundCommit(refundReason: String, manualDescription: String?)
    }

}
