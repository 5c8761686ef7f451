/*
 * Runs the drop-course refund screen by loading a refund's details and handing the result to the
 * view. The result is kept in mData. reqDropData goes through the model's callback API and reports
 * start, error, success and data to the view. copyOrderNo reads the stored mData, so it only does
 * something after a load that returned at least one course order. unFreezeCourse sends its own
 * request and reports the outcome to the view as a message and a success or failure call.
 */
package com.soldador.indentshopping.mvp.presenter

import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.DropCourseContract
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.mvp.model.impl.DropCourseModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.blankj.utilcode.util.ClipboardUtils
import com.solvadex.net.callback.GSHttpResponse
import com.lzy.okgo.model.Response

class DropCoursePresenter(view: DropCourseContract.View) : BasePresenter<DropCourseContract.Model, DropCourseContract.View>(view) {

    private val mParams = HashMap<String, String>()
    private var mData: RefundDetailEntity? = null

    init {
        mModel = DropCourseModel()
    }

    fun reqDropData(orderNo: String?) {
        // Called before the view is told a request has started and before the shared mParams map
        // is cleared and refilled for the new call.
        mModel?.cancelReqDetails()
        mRootView?.reqStart()
        mParams.clear()
        // A null refund number is sent as an empty string, not left out.
        mParams.put("refundNo", orderNo ?: "")
        mModel?.reqDropDetail(mParams, object : GsOnlineJsonCallBack<RefundDetailEntity>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String) {
                mRootView?.reqErr()
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<RefundDetailEntity>) {
                // Stored before the empty check, so mData holds a body even when the view is shown
                // an error.
                mData = data.body
                // A successful response with a null or empty course order list still counts as an
                // error for the view.
                if (mData?.courseOrderInfoVos.isNullOrEmpty()) {
                    mRootView?.reqErr()
                } else {
                    mRootView?.reqSuccess()
                    mRootView?.setData(data.body)
                }
            }

            override fun onFinish() {
                super.onFinish()
                mRootView?.hideLoading()
            }
        })
    }

    fun copyOrderNo() {
        // Copies only the first course order's number; with no loaded data or an empty list,
        // nothing is copied and no message is shown.
        mData?.courseOrderInfoVos?.firstOrNull()?.let {
            val orderInfoVo: RefundDetailEntity.CourseOrderInfoVosBean.OrderInfoVoBeanX = it.orderInfoVo
            ClipboardUtils.copyText(orderInfoVo.orderNo)
            mRootView?.showMessage("订单已复制到剪切板")
        }
    }

    fun unFreezeCourse(refundNo: String?) {
        mRootView?.showLoading()
        // There is no onFinish override here, so each outcome branch hides the loading indicator
        // itself.
        mModel?.unfreezeCourse(refundNo, object : GsOnlineJsonCallBack<Any>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, data: GSHttpResponse<Any>) {
                mRootView?.hideLoading()
                mRootView?.unFreezeCourseSuccess(refundNo)
            }

            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String?) {
                mRootView?.hideLoading()
                val msg = when {
                    errorMessage.isNullOrBlank() -> "解冻失败"
                    else -> errorMessage!!
                }
                mRootView?.showMessage(msg)
                mRootView?.unFreezeCourseFailed(msg)
            }
        })
    }

}
