/*
 * Address-list contract: the view combines multi-status display with receiving a
 * MyAddressListAdapter, the model fetches a MyAddressEntity through a callback, and the presenter
 * inherits the adapter hooks.
 */
package com.soldador.indentshopping.mvp.contract

import com.soldador.indentshopping.mvp.base.IModel
import com.soldador.indentshopping.mvp.base.IMulitStatusView
import com.soldador.indentshopping.mvp.base.adapter.IAdapterPresenter
import com.soldador.indentshopping.mvp.base.adapter.IAdapterView
import com.soldador.indentshopping.mvp.model.entity.MyAddressEntity
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.shoppingAddress.adapter.MyAddressListAdapter

interface MyAddressListContract {
    interface View : IMulitStatusView, IAdapterView<MyAddressListAdapter>
    interface Model : IModel {

        /**
         * 请求收货地址列表数据
         *
         * @param callback 请求回调
         */
        fun requestAddressList(callback: GsOnlineJsonCallBack<MyAddressEntity>)
    }

    interface Presenter : IAdapterPresenter {
        /**
         * Because isLoading defaults to true, requestAddressList() is the same as
         * requestAddressList(true); only an explicit false changes it.
         */
        fun requestAddressList(isLoading: Boolean = true)
    }


}
