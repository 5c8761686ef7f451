/*
 * Drives a paged order list screen: reqData picks a path, reqListData fetches one page through the
 * model, and setData fills or extends a shared adapter and tells the view which finish, empty or
 * no-more state applies. On tab 5 a frozen-count request first settles refundListType and the
 * refund tab visibility, and only then loads the list. Pages shown on that tab also start a
 * one-second coroutine that counts down each frozen refund and asks the view to redraw. pageNo,
 * retryTimes, refundListType, the adapter and the countdown job are shared by all these calls, so
 * their order matters.
 */
package com.soldador.indentshopping.mvp.presenter

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.soldador.indentshopping.base.helper.RefundType
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.MyOrderListContract
import com.soldador.indentshopping.mvp.model.entity.FrozenCountEntity
import com.soldador.indentshopping.mvp.model.entity.MyOrderEntity
import com.soldador.indentshopping.mvp.model.entity.OrderListEntity
import com.soldador.indentshopping.mvp.model.impl.MyOrderListModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.adapter.MyOrderListAdapter
import com.soldador.indentshopping.utils.OrderTimeHelper
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyOrderListPresenter(view: MyOrderListContract.View) :
    BasePresenter<MyOrderListContract.Model, MyOrderListContract.View>(
        view
    ) {
    init {
        // Every request below goes through mModel?., so without this assignment each call would do
        // nothing.
        mModel = MyOrderListModel()
    }

    val TAG = "MyOrderListPresenter"

    /**
     * Counts retry4Refresh calls since the last successful list response; a success resets it to
     * 0.
     */
    private var retryTimes = 0

    /**
     * Sent to the model and copied onto the adapter; 5 routes through the frozen-count check and
     * 10 drives the wait-pay dot.
     */
    var mTabStatus = -1
    /**
     * Page being requested: set before the request is sent and rolled back if a load-more fails.
     */
    private var pageNo = 1
    private val pageSize = 10
    /**
     * 售后订单 列表类型 需要传值
     */
    var refundListType = -1

    /**
     * Kept so a new countdown or onDestroy can cancel the running one.
     */
    private var mJob: Job? = null
    var mAdapter: MyOrderListAdapter? = null

    /**
     * 查询是否有 冻结退款订单
     * */
    private fun reqFrozenCount(isRefresh: Boolean) {
        mModel?.reqFrozenCount(object : GsOnlineJsonCallBack<FrozenCountEntity?>() {
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                httpResponse: GSHttpResponse<FrozenCountEntity?>
            ) {
                var frozen = false
                try {
                    // A missing body or allCount counts as 0, so no data is treated as not frozen
                    // and switches to the system type.
                    frozen = (httpResponse.body?.allCount ?: 0) > 0
                    if (!frozen) {
                        refundListType = 1
                        mRootView?.change2Sys()
                    }
                    mRootView?.showOrHideRefundClassTab(frozen)
                } catch (e: Exception) {
                    refundListType = 1
                    mRootView?.change2Sys()
                    mRootView?.showOrHideRefundClassTab(false)
                }
                // The list is requested only after refundListType is settled, because reqOrderList
                // sends it.
                reqListData(isRefresh)
            }

            override fun onResponseError(
                response: Response<*>?,
                errorCode: Int,
                message: String?
            ) {
                //接口失败时切换为系统类型
                refundListType = 1
                mRootView?.change2Sys()
                mRootView?.showOrHideRefundClassTab(false)
                reqListData(isRefresh)
            }
        })

    }

    fun retry4Refresh() {
        // After two retries without a success in between, further calls do nothing.
        if (retryTimes >= 2) return
        LogUtils.dTag(TAG, "times = $retryTimes")
        retryTimes++
        reqData(true)
    }

    fun reqData(isRefresh: Boolean) {
        // 5，冻结中
        if (mTabStatus == 5) {
            reqFrozenCount(isRefresh)
        } else {
            reqListData(isRefresh)
        }

    }

    fun reqListData(isRefresh: Boolean) {
        if (isRefresh) {
            // Refresh restarts at page 1; load-more advances first, e.g. 3 becomes 4 before the
            // request.
            pageNo = 1
        } else {
            ++pageNo
        }
        mRootView?.onReqStart(isRefresh)
        mModel?.reqOrderList(
            mTabStatus,
            refundListType,
            pageNo,
            pageSize,
            object : GsOnlineJsonCallBack<MyOrderEntity?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    httpResponse: GSHttpResponse<MyOrderEntity?>
                ) {
                    //请求成功后清空重试的次数
                    retryTimes = 0
                    setData(httpResponse.body, isRefresh)
                    mRootView?.onReqComplete()
                }

                override fun onResponseError(
                    response: Response<*>?,
                    errorCode: Int,
                    message: String?
                ) {
                    if (isRefresh) {
                        pageNo = 1
                        mRootView?.refreshErr()
                    } else { //load more
                        // Undo the advance from reqListData, e.g. a failed load of page 4 leaves
                        // pageNo at 3, never below 1.
                        --pageNo
                        if (pageNo < 1) pageNo = 1
                        mRootView?.loadMoreErr()
                    }
                    mRootView?.onReqComplete()
                    // A failed refresh of tab 10 hides the wait-pay dot, as an empty refresh does.
                    if (isRefresh && mTabStatus == 10) {
                        mRootView?.setWaitPayDotVisibility(View.INVISIBLE)
                    }
                }
            })
    }

    private fun setData(data: MyOrderEntity?, isRefresh: Boolean) {
        iniAdapter()
        // A null body or list is handled as an empty page.
        val entities = data?.list ?: mutableListOf()
        mAdapter?.let {
            it.tabStatus = mTabStatus
            if (isRefresh) {
                // A refresh replaces the adapter's list with a fresh copy, while load-more appends
                // to it.
                it.data = entities.toMutableList()
                it.notifyDataSetChanged()
            } else {
                it.addData(entities)
            }
        }
        val total = data?.total ?: 0
        val currPage = data?.current ?: 0
        val totalPage = data?.pages ?: 0

        // Either no total or an empty page ends paging; an empty refresh also shows the empty
        // state.
        if (total == 0 || entities.isEmpty()) {
            mRootView?.loadFinishedWithNoMoreData()
            if (isRefresh) {
                mRootView?.refreshEmpty()
                if (mTabStatus == 10) mRootView?.setWaitPayDotVisibility(
                    View.INVISIBLE
                )
            }
        } else {
            if (isRefresh && entities.isNotEmpty() && mTabStatus == 10) {
                mRootView?.setWaitPayDotVisibility(View.VISIBLE)
            }
            // E.g. current 2 of 2 pages ends paging; current 1 of 3 reports a normal finish so
            // more can load.
            if (currPage >= totalPage) {
                mRootView?.loadFinishedWithNoMoreData()
                if (isRefresh) mRootView?.refreshFinished()
            } else {
                if (isRefresh) mRootView?.refreshFinished() else mRootView?.loadMoreFinished()
            }
            // Each countdown is seeded from leftTime, or -1 when that is missing. The ticker
            // only starts on tab 5, on the last page as on any other.
            if (mTabStatus == 5) {
                entities.forEach { orderListEntity ->
                    orderListEntity?.refundInfo?.let {
                        it.timeNext = orderListEntity.refundInfo?.leftTime ?: -1L
                    }
                }
                startFrozenTimeTask()
            }
        }
    }

    /**
     * The adapter is created once and handed to the view; refundListType is copied on every call
     * because the frozen-count check can change it.
     */
    private fun iniAdapter() {
        if (mAdapter == null) {
            mAdapter = MyOrderListAdapter(null)
            mRootView?.setAdapter(mAdapter!!)
        }
        mAdapter?.refundListType = refundListType
    }

    /**
     * True only when an adapter exists and holds at least one item.
     */
    fun checkDadaIsNotNull(): Boolean =
        mAdapter?.run { !data.isNullOrEmpty() } ?: false

    /**
     * 删除已取消的订单
     */
    fun removeCanceledOrderItem(orderNo: String?) {
        if (mAdapter == null) return
        if (orderNo.isNullOrBlank()) return
        val data = mAdapter?.data
        if (data.isNullOrEmpty()) return
        mScope.launch {
            // The order number is looked up on Dispatchers.Default; the removal and notify run
            // back in mScope.
            val removeIndex: Int = withContext(Dispatchers.Default) {
                var index = 0
                var itemIndex: Int = -1
                for (entity in data) {
                    ensureActive()
                    if (entity?.orderInfoVo?.orderNo == orderNo) {
                        itemIndex = index
                        break
                    }
                    index++
                }
                return@withContext itemIndex
            }
            ensureActive()
            // The index is checked against the list again, since its size may have changed during
            // the search.
            if (removeIndex < 0 || removeIndex >= data.size) return@launch
            data.remove(data[removeIndex])
            LogUtils.dTag(TAG, "removeCanceledOrderItem, removeIndex = $removeIndex, size = ${data.size}")
            mAdapter?.notifyItemRemoved(removeIndex)
            if (data.isEmpty()) {
                mRootView?.refreshEmpty()
                mRootView?.setWaitPayDotVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * 刷新冻结时间
     */
    private fun CoroutineScope.updateRefundTimes(orders: List<OrderListEntity?>?) {
        orders?.forEach { entity ->
            ensureActive()
            val refundInfo = entity?.refundInfo
            if (refundInfo != null && RefundType.isFrozen(refundInfo.refundStatus, refundInfo.refundSource)) {
                val timeNext = refundInfo.timeNext
                if (timeNext >= 0) {
                    refundInfo.time4frozen = OrderTimeHelper.formatTimeStr(timeNext) ?: ""
                }
                refundInfo.timeNext = (timeNext - 1).coerceAtLeast(0)
            }
        }
    }

    private fun startFrozenTimeTask() {
        // No countdown starts while the fragment is not visible.
        if (mRootView?.isFragmentVisible() != true) return
        // Cancel any earlier ticker so two loops never decrement the same entries.
        if (mJob?.isActive == true) {
            mJob?.cancel()
        }
        // The ticker keeps this list; a refresh that assigns a new list reaches it only through
        // the restart in setData.
        val data = mAdapter?.data
        // One update runs before the loop, so the first redraw already shows current times; the
        // loop then redraws, waits one second and updates again until cancelled.
        mJob = mScope.launch {
            ensureActive()
            //先同步更新一次
            withContext(Dispatchers.Default) {
                updateRefundTimes(data)
            }
            while (true) {
                mRootView?.refreshFrozenTime()
                ensureActive()
                delay(1 * 1000L)
                ensureActive()
                withContext(Dispatchers.Default) {
                    updateRefundTimes(data)
                }
            }
        }
    }

    override fun onDestroy() {
        // The ticker is cancelled before base cleanup so it stops calling into the view.
        mJob?.cancel()
        super.onDestroy()
    }

    /**
     * 根据可见位置刷新
     * */
    fun refreshFrozenTime(mFirstVisibleItemPos: Int, mlastVisibleItemPos: Int) {
        var size = mAdapter?.data?.size ?: 0
        // E.g. first 2, last 5, size 10 redraws 4 rows; any other case, including last 0 or a
        // position past the end, redraws everything.
        if (mlastVisibleItemPos > 0 && mFirstVisibleItemPos >= 0
            && mFirstVisibleItemPos <= size - 1 && mlastVisibleItemPos <= size - 1
            && mlastVisibleItemPos >= mFirstVisibleItemPos
        ) {
            val count: Int = mlastVisibleItemPos - mFirstVisibleItemPos + 1
            mAdapter?.notifyItemRangeChanged(mFirstVisibleItemPos, count)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 解冻订单
     * @param refundNo
     */
    fun thawRefund(refundNo: String?) {
        mModel?.thawRefund(refundNo, object : GsOnlineJsonCallBack<Any?>() {
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                httpResponse: GSHttpResponse<Any?>
            ) {
                mRootView?.thawRefundSuccess()
            }

            override fun onResponseError(
                response: Response<*>?,
                errorCode: Int,
                message: String?
            ) {
                // For this error code the list reloads from page 1 with a loading page; the error
                // is passed to the view either way.
                if (mErrorCode == "630004") {
                    mRootView?.showPageLoading()
                    reqData(true)
                }
                mRootView?.thawRefundErr(errorMessage)
            }
        })
    }

}
