/*
 * Drives a refund request screen. requestOrderInfo loads an order's course items into the shared
 * datas list, and the user's checks pick which order numbers go into orderList. Each change to the
 * selection starts a background refund-amount calculation, and its result is kept in
 * refundMoneyDetailInfo for the detail dialog. refundCommit checks the chosen reason and
 * description, then posts the selected order numbers. computeOrder must rebuild orderList after
 * the checks change and before any calculation or commit, because both read only orderList.
 * Failures reach the view as message strings or as the integer codes in the companion object.
 */
package com.soldador.indentshopping.mvp.presenter

import android.text.TextUtils
import android.view.View
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.RefundReportContract
import com.soldador.indentshopping.mvp.model.entity.RefundMoneyComputeEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReasonEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReportCommitEntity
import com.soldador.indentshopping.mvp.model.entity.RefundReportEntity
import com.soldador.indentshopping.mvp.model.impl.RefundReportModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.refund.report.adapter.RefundReportAdapter
import com.soldador.indentshopping.ui.refund.report.dialog.RefundReasonDialog
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONObject

class RefundReportPresenter(view: RefundReportContract.View) :
    BasePresenter<RefundReportContract.Model, RefundReportContract.View>(view),
    RefundReportContract.Presenter, RefundReportAdapter.OnCheckChangeListener {

    private var mAdapter: RefundReportAdapter? = null

    private var refundMoneyDetailInfo: RefundMoneyComputeEntity? = null
    /**
     * Reused for every order-info request and cleared first, so keys from an earlier call never
     * leak into the next one.
     */
    private val mParams: HashMap<String, String> = HashMap()
    /**
     * Order numbers of the checked items, in datas order, and filled only by computeOrder. When it
     * is empty, the detail dialog, the amount calculation and the commit all stop early.
     */
    private val orderList = ArrayList<String>()

    /**
     * This same list instance is handed to the adapter. It is changed in place and then passed
     * back through setNewData.
     */
    private var datas = ArrayList<RefundReportEntity.CourseOrderInfoVosBean>()

    private var refundReasonList = ArrayList<RefundReasonEntity>()

    init {
        // The model is set in init, so every request method below has an mModel to call.
        mModel = RefundReportModel()
    }

    override fun addHeaderView(headerView: View) {
        super.addHeaderView(headerView)
    }

    override fun removeFootView(footView: View) {
        super.removeFootView(footView)
    }

    override fun removeHeaderView(headerView: View) {
        super.removeHeaderView(headerView)
    }

    /**
     * Registers this presenter as the check listener so taps reach onCheckChange. The adapter is
     * bound to datas, which stays empty until requestOrderInfo fills it.
     */
    override fun initAdapter() {
        mAdapter = RefundReportAdapter(R.layout.indentshopping_item_refund_report)
        mAdapter?.setOnCheckChangeListener(this)
        mRootView?.bindAdapter(mAdapter!!)
        mAdapter?.setNewData(datas)
    }

    override fun addFootView(footView: View) {
        super.addFootView(footView)
        // The footer is added to the adapter as well, and the view is then asked to refresh.
        // Before initAdapter runs, the adapter step does nothing.
        mAdapter?.addFooterView(footView)
        mRootView?.refreshFooterView()
    }

    override fun requestOrderInfo(orderNo: String) {
        mParams.clear()
        mParams["orderNo"] = orderNo
        mRootView?.showLoading()
        mModel?.requestOrderInfo(mParams, object : GsOnlineJsonCallBack<RefundReportEntity?>() {
            override fun onResponseError(response: Response<*>, code: Int, message: String) {
                mRootView?.reqFailed(message)
            }

            override fun onResponseSuccess(
                response: Response<*>,
                code: Int,
                entity: GSHttpResponse<RefundReportEntity?>
            ) {

                val body= entity.body
                // Success needs a body with a non-empty course list. A null body or an empty list
                // is reported as a course-status failure instead.
                if (null != body&& body.courseOrderInfoVos!=null&& body.courseOrderInfoVos.isNotEmpty()
                ) {
                    mRootView?.reqSuccess()
                    mRootView?.showBaseRefundInfo(body.orderInfoVo.mobile,body.orderInfoVo.orderNo )
                    datas.clear()
                    datas.addAll(body.courseOrderInfoVos)
                    // 如果默认出来的只有一个课程，静默计算一下
                    if (datas.size == 1) {
                        val courseBean = datas[0]
                        // The item is checked and the amount calculation starts before setNewData,
                        // so the single course shows as selected and priced without any user
                        // action.
                        courseBean.isCheck = true
                        computeOrder()
                        silentMulitOrderComputeRefundMoney()
                    }
                    mAdapter?.setNewData(datas)
                }else{
                    mRootView?.reqFailed("课程状态异常")
                }

            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                mRootView?.reqFailed("处理错误")
            }

            override fun onFinish() {
                super.onFinish()
                mRootView?.hideLoading()
            }
        })
    }

    /**
     * If the amount has not arrived yet, because a check change cleared it or a request failed,
     * this asks for it again and reports code 4 instead of opening the dialog. The user has to tap
     * again after the response comes back.
     */
    override fun showRefundMoneyDetail() {
        if (orderList.size == 0) {
            mRootView?.showSilentRequestFailed(ORDER_EMPTY)
            return
        }
        if (refundMoneyDetailInfo == null) {
            silentMulitOrderComputeRefundMoney()
            mRootView?.showSilentRequestFailed(REFUND_DETAIL_RESPONSE_EMPTY)
            return
        }
        mRootView?.showRefundDetailDialog(refundMoneyDetailInfo!!)
    }

    /**
     * With nothing selected, the amount is hidden and no request is made. Otherwise it posts
     * {"orderNoList": [...]}.
     */
    override fun silentMulitOrderComputeRefundMoney() {
        if (orderList.size == 0) {
            mRootView?.hideRefundMoney()
            return
        }
        mRootView?.showLoading()
        val param = JSONObject()
        val orderArray = JSONArray()
        for (order in orderList) {
            orderArray.put(order)
        }
        param.put("orderNoList", orderArray)
        mModel?.requestRefundMoneyCompute(param, object :
            GsOnlineJsonCallBack<RefundMoneyComputeEntity?>() {
            override fun onResponseError(response: Response<*>, code: Int, message: String) {
                mRootView?.showMessage(message)
            }

            override fun onResponseSuccess(
                response: Response<*>,
                code: Int,
                entity: GSHttpResponse<RefundMoneyComputeEntity?>
            ) {
                // The body is stored even when it is null, so an empty response leaves nothing
                // cached, and showRefundMoneyDetail will ask again.
                refundMoneyDetailInfo = entity.body
                if (refundMoneyDetailInfo != null) {
                    mRootView?.showRefundMoney(refundMoneyDetailInfo?.refundAmount.toString())
                }
            }

            override fun onFinish() {
                super.onFinish()
                mRootView?.hideLoading()

            }
        })
    }

    override fun refundReasonList() {
        // Every loaded list ends with the fallback entry, so size 1 means the server sent no
        // reasons. In that case the list is fetched again rather than reused.
        if (refundReasonList.size > 1) {
            mRootView?.showRefundReasonDialog(refundReasonList)
            return
        }
        mModel?.requestRefundReasonList(object :
            GsOnlineJsonCallBack<List<RefundReasonEntity>>() {
            override fun onResponseError(response: Response<*>, code: Int, message: String) {
                mRootView?.showMessage(message)
            }

            override fun onResponseSuccess(
                response: Response<*>,
                code: Int,
                entity: GSHttpResponse<List<RefundReasonEntity>>
            ) {
                refundReasonList.clear()
                if (entity.body != null && entity.body!!.isNotEmpty()) {
                    refundReasonList.addAll(entity.body!!)
                }
                // The fallback reason is always added last, so the dialog has at least one option
                // even when the server returns none.
                refundReasonList.add(RefundReasonEntity("其它个人原因"))
                mRootView?.showRefundReasonDialog(refundReasonList)
            }
        })
    }

    override fun refundCommit(refundReason: String, manualDescription: String?) {
        if (orderList.size == 0) {
            mRootView?.showSilentRequestFailed(ORDER_EMPTY)
            return
        }
        // Both dialog markers need a description that is not blank. Empty or whitespace-only text
        // fails with code 3 for the unselected marker and code 6 for the single-reason marker. Any
        // other reason passes with any description, null included.
        if (RefundReasonDialog.REASON_UNSELECTED == refundReason) {
            if (TextUtils.isEmpty(manualDescription) || manualDescription?.matches(Regex(emptyRegex)) == true) {
                mRootView?.showSilentRequestFailed(REFUND_REASON_DES_UNCHOOSE)
                return
            }
        } else if (RefundReasonDialog.SINGLE_REASON == refundReason) {
            if (TextUtils.isEmpty(manualDescription) || manualDescription?.matches(Regex(emptyRegex)) == true) {
                mRootView?.showSilentRequestFailed(REFUND_REASON_OTHER_DES)
                return
            }
        }

        mRootView?.showLoading()
        val params = JSONObject()
        val orderArray = JSONArray()
        for (order in orderList) {
            orderArray.put(order)
        }
        params.put("orderNoList", orderArray)
        // Either marker is sent as the fixed fallback reason text, not as the marker value.
        if (RefundReasonDialog.SINGLE_REASON == refundReason || RefundReasonDialog.REASON_UNSELECTED == refundReason) {
            params.put("refundReason", "其它个人原因")
        } else {
            params.put("refundReason", refundReason)
        }
        params.put("manualDescription", manualDescription)

        mModel?.requestRefundCommit(
            params,
            object : GsOnlineJsonCallBack<RefundReportCommitEntity?>() {
                override fun onResponseError(response: Response<*>, code: Int, message: String) {
                    mRootView?.showMessage(message)
                }

                override fun onResponseSuccess(
                    response: Response<*>,
                    code: Int,
                    entity: GSHttpResponse<RefundReportCommitEntity?>
                ) {
                    // A missing refundNo is passed on as an empty string.
                    mRootView?.showReportSuccessDislog(entity.body?.refundNo?:"")
                }

                override fun onFinish() {
                    super.onFinish()
                    mRootView?.hideLoading()
                }
            })
    }

    /**
     * Makes the item at position the only checked one. For example, position 2 of 4 leaves only
     * index 2 true, and a position out of range unchecks all of them. It does not call
     * computeOrder, so orderList keeps its old contents.
     */
    override fun checkItemRefresh(position: Int) {
        datas.forEachIndexed { index, bean ->
            bean.isCheck = position == index
        }
        mAdapter?.setNewData(datas)
    }

    private fun computeOrder() {
        orderList.clear()
        for (orderBean in datas) {
            if (orderBean.isCheck) {
                orderList.add(orderBean.orderInfoVo.orderNo)
            }
        }
    }


    /**
     * Suppose A is checked and B is not. Tapping A gives a count of 1, so the method returns.
     * Tapping B checks it, orderList becomes [A, B], and the amount is recalculated. Clearing the
     * cached amount first stops the dialog from showing a stale total while the request is
     * running.
     */
    override fun onCheckChange(position: Int) {
        // 上一次选择的位置只有一个情况下，不允许用户取消选中操作
        if (datas[position].isCheck) {
            var count = 0
            for (currentOrderItem in  datas) {
                if (currentOrderItem.isCheck) {
                    count++
                }
            }
            if (count == 1) return
        }

        datas[position].isCheck = !datas[position].isCheck
        refundMoneyDetailInfo = null
        mAdapter?.refreshNotifyItemChanged(position)
        computeOrder()
        silentMulitOrderComputeRefundMoney()
    }


    /**
     * Codes passed to showSilentRequestFailed so the view can choose the message to show.
     */
    companion object {
        // 订单为空的情况
        val ORDER_EMPTY = 1

        //  原因未选择
        val REFUND_REASON_DES_UNCHOOSE = 3

        // 返回余额详情时 未返回
        val REFUND_DETAIL_RESPONSE_EMPTY = 4

        /**
         * Used when the single-reason marker is chosen but the description is blank.
         */
        val REFUND_REASON_OTHER_DES = 6
    }

    /**
     * Matches text made only of one or more whitespace characters. Together with
     * TextUtils.isEmpty, it rejects blank descriptions.
     */
    private val emptyRegex = "^\\s+$"
}
