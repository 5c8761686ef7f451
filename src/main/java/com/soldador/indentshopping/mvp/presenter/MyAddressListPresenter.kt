/*
 * Loads the user's shipping address list through the model and shows it in a list adapter.
 * initAdapter creates the adapter over the presenter's own datas list and hands it to the view.
 * requestAddressList then fetches the addresses asynchronously and, on success, replaces the
 * contents of datas and pushes it to the adapter. initAdapter needs to run first, or the refreshed
 * list reaches no adapter.
 */
package com.soldador.indentshopping.mvp.presenter

import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.MyAddressListContract
import com.soldador.indentshopping.mvp.model.entity.MyAddressEntity
import com.soldador.indentshopping.mvp.model.impl.MyAddressListModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.shoppingAddress.adapter.MyAddressListAdapter
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

class MyAddressListPresenter(view: MyAddressListContract.View) : BasePresenter<MyAddressListContract.Model, MyAddressListContract.View>(view), MyAddressListContract.Presenter {

    private var mAdapter: MyAddressListAdapter? = null
    /**
     * This list is shared with the adapter, and each non-empty response clears and refills it.
     */
    private var datas = arrayListOf<MyAddressEntity.ListBean>()

    init {
        mModel = MyAddressListModel()
    }

    override fun initAdapter() {
        mAdapter = MyAddressListAdapter(R.layout.indentshopping_item_my_shopping_address)
        mAdapter?.setNewData(datas)
        mRootView?.bindAdapter(mAdapter)
    }

    override fun requestAddressList(isLoading: Boolean) {
        if (isLoading) {
            mRootView?.showLoading()
        }
        mModel?.requestAddressList(object : GsOnlineJsonCallBack<MyAddressEntity>() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String) {
                mRootView?.reqFailed(message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<MyAddressEntity>) {
                val list = data.body.list
                // A null or empty list shows the empty state and leaves datas as it was.
                if (list == null || list.isEmpty()) {
                    mRootView?.reqEmpty("暂无收货地址")
                } else {
                    mRootView?.reqSuccess()
                    datas.clear()
                    datas.addAll(data.body.list)
                    mAdapter?.setNewData(datas)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Loading is hidden only when it was shown at the start, so a silent refresh
                // touches no loading UI.
                if (isLoading) {
                    mRootView?.hideLoading()
                }
            }
        })
    }
}
