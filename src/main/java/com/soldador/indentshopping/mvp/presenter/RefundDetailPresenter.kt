/*
 * Drives the refund detail screen for one refund number, using a list adapter for the refunded
 * course orders plus header, status and progress sections on the view. initAdapter has to run
 * first, because loading, header and footer calls reach the adapter only through a nullable field.
 * requestIndentDetail shows loading, fetches the detail and, if courses are present, fills the
 * adapter. It then pushes the refund amount, a status title, the cancel button visibility, the
 * payment tool and the progress list to the view. cancelRefund posts the same refundNo parameter
 * and reports the result, and the copy callback from the adapter puts an order number on the
 * clipboard.
 */
package com.soldador.indentshopping.mvp.presenter

import android.view.View
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.RefundDetailContract
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.mvp.model.impl.RefundDetailModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.refund.detail.adapter.RefundDetailAdapter
import com.blankj.utilcode.util.ClipboardUtils
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

/**
 *    @Description   : 退款详情（根据退款单号）
 */
class RefundDetailPresenter(view: RefundDetailContract.View) :
        BasePresenter<RefundDetailContract.Model, RefundDetailContract.View>(view)
        , RefundDetailContract.Presenter
        , RefundDetailAdapter.OnCopyClickListener {

    init {
        // The model is created once, when the presenter is constructed.
        mModel = RefundDetailModel()
    }

    private var mAdapter: RefundDetailAdapter? = null
    // This is the backing list handed to the adapter. It is cleared and refilled on each
    // successful load rather than replaced.
    private val datas = ArrayList<RefundDetailEntity.CourseOrderInfoVosBean>()
    // The same map is shared by both requests. Each call clears it before putting refundNo, so no
    // key from an earlier request is carried over.
    private val mParams = HashMap<String, String>()

    // Until this runs, mAdapter is null, and setNewData, addHeaderView and addFootView silently do
    // nothing.
    override fun initAdapter() {
        mAdapter = RefundDetailAdapter(R.layout.indentshopping_item_refund_detail)
        mAdapter?.setCopyClickListener(this)
        mRootView?.bindAdapter(mAdapter)
    }

    override fun requestIndentDetail(refundNo: String?) {
        mRootView?.showLoading()
        mParams.clear()
        mParams["refundNo"] = refundNo ?: ""

        mModel?.requestIndentDetail(mParams, object : GsOnlineJsonCallBack<RefundDetailEntity>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String) {
                mRootView?.reqFailed(message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<RefundDetailEntity>) {
                val detailEntity = data.body
                val courseOrderInfoVos = detailEntity.courseOrderInfoVos

                // A missing or empty course list fails the whole load. The amount, status, payment
                // and progress sections are then not updated either.
                if (courseOrderInfoVos.isNullOrEmpty()) {
                    mRootView?.reqFailed("课程状态异常")
                    return
                }
                mRootView?.reqSuccess()

                val courseOrderInfoList = detailEntity.courseOrderInfoVos
                val refundInfo = detailEntity.refundInfo
                val tradeInfo = detailEntity.tradeInfo
                val refundProgressVos = detailEntity.refundProgressVos

                // The list is already known to be non-empty from the check above, so this branch
                // always runs.
                if (courseOrderInfoList != null) {
                    datas.clear()
                    datas.addAll(courseOrderInfoList)
                    mAdapter?.setNewData(datas)
                }

                refundInfo?.let {
                    mRootView?.let { rootView ->
                        rootView.refreshRefundMoneyHeader(it.refundAmount)
                    }

                    // A status not matched below leaves the title empty, and the empty title is
                    // still passed to the view.
                    var title = ""
                    when (it.refundStatus) {
                        //退款成功
                        0 -> {
                            title = "退款成功"
                        }
                        //退款申请已取消
                        9 -> {
                            title = "退款申请已取消"
                        }
                        //退款到账中
                        2 -> {
                            title = "退款到账中"
                        }
                        //审核通过
                        4 -> {
                            title = "审核通过"
                        }
                        //审核拒绝，退款已关闭
                        5 -> {
                            title = "审核拒绝，退款已关闭"
                            // For status 5, the view receives the title twice: first with the true
                            // flag here, then through the one-argument call after the when block.
                            mRootView?.refundStatusTitle(title, true)
                        }
                        //退款失败，请重新申请
                        1 -> {
                            title = "退款失败，请重新申请"
                        }
                        //退款申请已提交，正在审核中
                        10 -> {
                            title = "退款申请已提交，正在审核中..."
                        }
                    }

                    mRootView?.refundStatusTitle(title)

                    // Only status 10 keeps the cancel button visible. For example, status 4 or 0
                    // hides it.
                    if (it.refundStatus != 10)
                        mRootView?.hindCancelRefundButton()
                }

                tradeInfo?.let {
                    // A null payToolName is shown as an empty string rather than skipping the
                    // header.
                    mRootView?.let { rootView ->
                        rootView.refreshRefundPayHeader(it.payToolName ?: "")
                    }
                }

                refundProgressVos?.let {
                    mRootView?.showRefundProgress(it)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Hides the loading indicator shown at the start of requestIndentDetail.
                mRootView?.hideLoading()
            }
        })
    }

    // Uses the same loading, parameter and hide sequence as the detail request, but with a String
    // result.
    override fun cancelRefund(refundNo: String?) {
        mRootView?.showLoading()
        mParams.clear()
        mParams["refundNo"] = refundNo ?: ""

        mModel?.cancelRefund(mParams, object : GsOnlineJsonCallBack<String>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                // The error is shown as a centered toast through the application context rather
                // than through the view.
                Utils.getApp().toastCenter(message)
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<String>) {
                // The response body is ignored; only the success itself is reported to the view.
                mRootView?.closeRefundSuccess()
            }

            override fun onFinish() {
                super.onFinish()
                mRootView?.hideLoading()
            }
        })

    }

    override fun addHeaderView(headerView: View) {
        // The view is kept in step through super, then the header is added to the adapter if
        // initAdapter has already run.
        super.addHeaderView(headerView)
        mAdapter?.addHeaderView(headerView)
    }

    override fun addFootView(footView: View) {
        super.addFootView(footView)
        mAdapter?.addFooterView(footView)
    }

    // Called by the adapter through the listener registered in initAdapter.
    override fun onCopyClick(orderNo: String?) {
        ClipboardUtils.copyText(orderNo)
        mRootView?.showMessage("订单已复制到剪切板")
    }
}
