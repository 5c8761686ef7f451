/*
 * Handles the actions of an order list screen: reading the frozen order count, loading one order's
 * material flow into a list, and cancelling an order. Each action calls the model from
 * BasePresenter with a GsOnlineJsonCallBack, and each callback turns the error or success into a
 * matching view callback. Two values are kept between calls: the last frozen count and one flow
 * adapter that every flow load reuses.
 */
package com.soldador.indentshopping.mvp.presenter

import com.blankj.utilcode.util.LogUtils
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.MyOrderContract
import com.soldador.indentshopping.mvp.model.entity.FrozenCountEntity
import com.soldador.indentshopping.mvp.model.entity.MaterialFlowEntity
import com.soldador.indentshopping.mvp.model.impl.MyOrderModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.adapter.MaterialFlowAdapter
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

class MyOrderPresenter(view: MyOrderContract.View) : BasePresenter<MyOrderContract.Model, MyOrderContract.View>(view) {
    private val TAG = "MyOrderPresenter"

    init {
        mModel = MyOrderModel()
    }

    /**
     * Set only by reqFrozenCount. A failed request leaves the old value. A null body or a null
     * forzenCount sets it to 0.
     */
    var frozenCount = 0
    /**
     * Created once by initAdapter and reused, so each later flow load replaces its data.
     */
    private var mAdapterFollow: MaterialFlowAdapter? = null

    fun reqFrozenCount() {
        mModel?.reqFrozenCount(object : GsOnlineJsonCallBack<FrozenCountEntity>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                LogUtils.eTag(TAG, "reqFrozenCount onResponseError,, errorCode = $errorCode, message = $message")
                mRootView?.onReqFrozenCountFailed()
            }

            override fun onResponseSuccess(response: Response<*>?, mCode: Int, httpResponse: GSHttpResponse<FrozenCountEntity>) {
                try {
                    // A missing body or field gives 0, so the view gets a count instead of a
                    // failure. The try block turns any exception from here or from the view
                    // callbacks into onReqFrozenCountFailed.
                    frozenCount = httpResponse.body?.forzenCount ?: 0
                    mRootView?.onReqFrozenCountSuccess(frozenCount)
                    LogUtils.dTag(TAG, "reqFrozenCount onResponseSuccess,, frozenCount = $frozenCount")
                } catch (e: Exception) {
                    LogUtils.eTag(TAG, "reqFrozenCount, onResponseSuccess, error,, ${e.message} ")
                    e.printStackTrace()
                    mRootView?.onReqFrozenCountFailed()
                }
            }
        })
    }

    fun reqFlowData(orderNo: String) {
        // Asks the model to cancel any earlier flow request, then shows the loading state, before
        // starting the request for orderNo.
        mModel?.cancelReqFlow()
        mRootView?.startReqFollow()
        mModel?.reqFlowData(orderNo, object : GsOnlineJsonCallBack<List<MaterialFlowEntity>>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                // Error code 620536 leads to the empty state. Every other code leads to the
                // failure state.
                if (errorCode == 620536) {
                    mRootView?.reqFollowEmpty()
                } else {
                    mRootView?.reqFollowFailed()
                }
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, httpResponse: GSHttpResponse<List<MaterialFlowEntity>>) {
                setData(httpResponse.body)
            }
        })
    }

    private fun setData(list: List<MaterialFlowEntity>?) {
        // The adapter is handed to the view on every call, even when it already exists.
        initAdapter()

        when {
            // A null body and an empty list both lead to the empty state. In that case the adapter
            // keeps the data it had before.
            list.isNullOrEmpty() -> {
                mRootView?.reqFollowEmpty()
            }
            else -> {
                mAdapterFollow?.setNewData(list)
                mRootView?.reqFollowSuccess()
            }
        }
    }

    private fun initAdapter() {
        if (mAdapterFollow == null) {
            mAdapterFollow = MaterialFlowAdapter(R.layout.indentshopping_item_material_flow)
        }

        mRootView?.setFollowListAdapter(mAdapterFollow)
    }

    fun cancelOrder(orderNo: String?) {
        mRootView?.showLoading()
        mModel?.cancelOrder(orderNo, object : GsOnlineJsonCallBack<Any>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                mRootView?.hideLoading()
                // Shows errorMessage when it is non-blank. A null or blank value falls back to the
                // fixed failure text.
                val msg = errorMessage ?: ""
                mRootView?.showMessage(if (msg.isBlank()) "订单取消失败" else msg)
                mRootView?.cancelOrFailed()
            }

            override fun onResponseSuccess(response: Response<*>?, mCode: Int, httpResponse: GSHttpResponse<Any>) {
                mRootView?.hideLoading()
                mRootView?.showMessage("订单取消成功")
                // Returns the orderNo that was passed to cancelOrder, so the view knows which
                // order to update.
                mRootView?.cancelOrSuccess(orderNo)
            }

        })
    }
}
