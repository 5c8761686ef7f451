/*
 * Groups the View, Model and Presenter interfaces for showing a refund's details and cancelling
 * it. The Model hands back a RefundDetailEntity or a cancel result string through
 * GsOnlineJsonCallBack instead of returning values. The View exposes header, progress, status and
 * cancel-button updates that are driven from those results.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IMulitStatusView
import com.soldador.indentshopping.mvp.base.adapter.IAdapterPresenter
import com.soldador.indentshopping.mvp.base.adapter.IAdapterView
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.refund.detail.adapter.RefundDetailAdapter

interface RefundDetailContract {

    interface View : IMulitStatusView, IAdapterView<RefundDetailAdapter> {
        fun refreshRefundMoneyHeader(refundMoney: String)
        fun refreshRefundPayHeader(refundPay: String)
        fun showRefundProgress(refundProgressInfo: MutableList<RefundDetailEntity.RefundProgressVosBean>)
        fun closeRefundSuccess()
        fun hindCancelRefundButton()
        /**
         * isDeepMode defaults to false when called through this interface, and an implementing
         * class cannot redeclare that default.
         */
        fun refundStatusTitle(refundStatus: String, isDeepMode: Boolean = false)
    }

    interface Model : IModel{
        fun requestIndentDetail(params: HashMap<String, String>,
                                callback: GsOnlineJsonCallBack<RefundDetailEntity>)
        fun cancelRefund(params: HashMap<String, String>,
                         callback: GsOnlineJsonCallBack<String>)
    }

    interface Presenter : IAdapterPresenter{
        /**
         * The refund number arrives nullable while the Model takes a string map, so null handling
         * and map building sit in the implementing presenter.
         */
        fun requestIndentDetail(refundNo: String?)
        fun cancelRefund(refundNo: String?)
    }

}
