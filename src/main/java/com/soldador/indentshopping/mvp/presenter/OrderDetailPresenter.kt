/*
 * Loads the details of one order and spreads them across the view. Course rows and discount rows
 * go into two adapters that are created on first use, and totals, order number, times and payment
 * method go to setOtherInfo. The last successful detail is stored in mData. checkRefund and
 * copyOrderNo read it, so both do nothing until a load has succeeded. reqUselessDetailData uses
 * the same request and the same error and empty handling as reqDetailData. It fills only the
 * course rows and a three-value setOtherInfo, and it never creates the discount adapter.
 */
package com.soldador.indentshopping.mvp.presenter

import com.soldador.indentshopping.R
import com.soldador.indentshopping.base.helper.PayWay
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.OrderDetailContract
import com.soldador.indentshopping.mvp.model.entity.OrderDetailEntity
import com.soldador.indentshopping.mvp.model.impl.OrderDetailModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.adapter.CourseCommonAdapter
import com.soldador.indentshopping.ui.order.adapter.DiscountAdapter
import com.blankj.utilcode.util.ClipboardUtils
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

class OrderDetailPresenter(view: OrderDetailContract.View) : BasePresenter<OrderDetailContract.Model, OrderDetailContract.View>(view) {
    /**
     * Replaced only by a non-null body. An error or an empty response keeps the previous order.
     */
    private var mData: OrderDetailEntity? = null
    private var mAdapterCourse: CourseCommonAdapter? = null
    private var mAdapterDiscount: DiscountAdapter? = null

    init{
        mModel = OrderDetailModel()
    }

    fun reqDetailData(orderNo: String) {
        // Cancels any pending detail request before the new one starts.
        mModel?.cancelReqDetails()
        mRootView?.reqStart()
        mModel?.reqDetails(orderNo, object : GsOnlineJsonCallBack<OrderDetailEntity>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                mRootView?.reqErr()
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, httpResponse: GSHttpResponse<OrderDetailEntity>) {
                val data = httpResponse.body

                // A null body is reported as empty, and the adapters and mData stay as they were.
                if (data == null){
                    mRootView?.reqEmpty()
                    return
                }

                mData = data

                initAdapterCourse()
                initAdapterDiscount()

                mAdapterCourse?.let {
                    // The order's orderStatus goes to the adapter as outerStatus. When it is
                    // missing, -1 is used.
                    val status = mData?.orderInfoVo?.orderStatus ?: -1
                    it.outerStatus = status
                    // A null course list becomes an empty list, so the rows from an earlier load
                    // are cleared.
                    it.data = data.courseOrderInfoVos ?: arrayListOf()
                    it.notifyDataSetChanged()
                }

                mAdapterDiscount?.setNewData(data.discountInfoVos)

                var orderEntity = data.orderInfoVo
                var payMethod: String?
                if (!data.tradeInfo?.payToolName.isNullOrEmpty()) {
                    payMethod = data.tradeInfo?.payToolName
                } else {
                    payMethod = PayWay.convertCode2Text(data.tradeInfo?.payTool)
                }

                mRootView?.setOtherInfo(orderEntity?.totalAmount, orderEntity?.amount, orderEntity?.orderNo,
                        orderEntity?.createTime, payMethod, data.tradeInfo?.succeedTime)

                mRootView?.reqSuccess()
            }
        })
    }

    fun reqUselessDetailData(orderNo: String) {
        mModel?.cancelReqDetails()
        mRootView?.reqStart()
        mModel?.reqDetails(orderNo, object : GsOnlineJsonCallBack<OrderDetailEntity>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                mRootView?.reqErr()
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, httpResponse: GSHttpResponse<OrderDetailEntity>) {
                val data = httpResponse.body

                if (data == null){
                    mRootView?.reqEmpty()
                    return
                }

                mData = data

                initAdapterCourse()

                mAdapterCourse?.let {
                    it.data = data.courseOrderInfoVos ?: arrayListOf()
                    it.notifyDataSetChanged()
                }

                var orderEntity = data.orderInfoVo

                mRootView?.setOtherInfo(orderEntity?.totalAmount, orderEntity?.orderNo, orderEntity?.createTime)

                mRootView?.reqSuccess()
            }
        })
    }

    private fun initAdapterCourse(){
        if (mAdapterCourse == null) {
            mAdapterCourse = CourseCommonAdapter(R.layout.indentshopping_item_order_detail_course, CourseCommonAdapter.TYPE_DETAIL, null)
            // The view gets the adapter only when it is created. Later loads reuse the same
            // instance and only change its data.
            mRootView?.setCourseAdapter(mAdapterCourse)
        }
    }

    private fun initAdapterDiscount(){
        if (mAdapterDiscount == null) {
            mAdapterDiscount = DiscountAdapter(R.layout.indentshopping_item_order_detail_discount)
            mRootView?.setDiscountAdapter(mAdapterDiscount)
        }
    }

    fun checkRefund() {
        val data = mData ?: return
        // Does nothing when no detail has loaded or when canRefund is null. When canRefund is
        // false, it shows the server's reason, or a fixed text if reason is null.
        when (data.refundCheckVo?.canRefund) {
            true -> {
                mRootView?.canRefund()
            }
            false -> mRootView?.showMessage(mData?.refundCheckVo?.reason ?: "此课程无法退款哦～")
            null -> {}
        }
    }

    fun copyOrderNo(){
        // Copies only when an order number is present, then confirms with a message.
        mData?.let {
            val number = it.orderInfoVo?.orderNo
            if (number != null){
                ClipboardUtils.copyText(number)
                mRootView?.showMessage("订单已复制到剪切板")
            }

        }
    }
}
