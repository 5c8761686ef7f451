/*
 * Order-tracking contract: the model fetches a list of OrderFollowEntity from string parameters,
 * and the multi-status view builds its content by adding title, no-delivery and tracking-info
 * sections. The presenter declares nothing.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IMulitStatusView
import com.soldador.indentshopping.mvp.model.entity.ExpressDetail
import com.soldador.indentshopping.mvp.model.entity.OrderFollowEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import java.util.HashMap

interface OrderFollowContract {
    interface View : IMulitStatusView{
        fun addTitleView(courseName: String)
        fun addNoDeliverView()
        /**
         * isFold defaults to true when omitted, and the company, code, address and detail list may
         * all be null.
         */
        fun addFllowInfoView(expressCompany: String?,orderCode: String?,orderAddress: String?,processInfos:MutableList<ExpressDetail>?,isFold: Boolean = true)
    }
    interface Model:IModel{
        fun requestFollowInfo(params: HashMap<String,String>,callback: GsOnlineJsonCallBack<List<OrderFollowEntity>>)
    }
    interface Presenter{

    }
}
