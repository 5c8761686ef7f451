/*
 * Drives the screen for an order that is still waiting for payment. It loads the order detail,
 * fills the course and discount adapters, shows the totals and runs a deadline countdown. It then
 * asks the server for a payment order and hands it to a WeChat or Alipay pay strategy. After that
 * it polls the server for the final order state. The loaded detail in mData supplies the order
 * number and amount that copyOrderNo, reqOrderPay and checkPayResult read, so those expect
 * reqDetailData to have succeeded first. isCountDownEnd, payType and mCheckCount are shared state
 * between the countdown, the pay request and the polling.
 */
package com.soldador.indentshopping.mvp.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.soldador.apppay.AxxPay
import com.soldador.apppay.alipay.AliPayInfo
import com.soldador.apppay.alipay.AliPayStrategy
import com.soldador.apppay.callback.IPayResultCallback
import com.soldador.apppay.wxapi.WXPayStrategy
import com.soldador.apppay.wxapi.bean.WXPayInfo
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.app
import com.soldador.indentshopping.mvp.base.BasePresenter
import com.soldador.indentshopping.mvp.contract.WaitPayDetailContract
import com.soldador.indentshopping.mvp.model.entity.OrderDetailEntity
import com.soldador.indentshopping.mvp.model.entity.OrderPayModel
import com.soldador.indentshopping.mvp.model.entity.OrderPayResultModel
import com.soldador.indentshopping.mvp.model.impl.WaitPayDetailModel
import com.soldador.indentshopping.network.GsOnlineJsonCallBack
import com.soldador.indentshopping.ui.order.activity.WaitPayDetailActivity
import com.soldador.indentshopping.ui.order.adapter.DiscountAdapter
import com.soldador.indentshopping.ui.order.adapter.WaitPayCourseAdapter
import com.blankj.utilcode.util.ClipboardUtils
import com.soldador.indentshopping.utils.OrderTimeHelper
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.utils.ViewUtil
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

class WaitPayDetailPresenter(view: WaitPayDetailContract.View) :
    BasePresenter<WaitPayDetailContract.Model, WaitPayDetailContract.View>(view) {

    /**
     * Created once on the first successful load and handed to the view; later reloads reuse it and
     * only replace its data.
     */
    private var mAdapterCourse: WaitPayCourseAdapter? = null

    /**
     * Same lazy, create-once pattern as the course adapter, bound to the discount item layout.
     */
    private var mAdapterDiscount: DiscountAdapter? = null

    /**
     * Last non-null detail body; a reload that returns no body keeps the previous value.
     */
    private var mData: OrderDetailEntity? = null

    /**
     * Set only when the countdown coroutine finishes; once true, reqOrderPay closes the screen
     * instead of paying.
     */
    var isCountDownEnd = false  // 判断是否倒计时已结束

    /**
     * Any value other than 0 or 1 makes startPay show the generic failure toast, while reqOrderPay
     * still sends the 2501 tool code for it.
     */
    var payType = 0 //支付类型（0：微信支付，1：支付宝支付）

    val TAG = "WaitPayDetailPresenter"

    /**
     * Remaining status queries for one payment; reset to 5 here and on every reqOrderPay,
     * decremented by each checkPayResult.
     */
    var mCheckCount = 0

    init {
        mModel = WaitPayDetailModel()
        mCheckCount = 5
    }

    fun reqDetailData(orderNo: String) {
        // Drops any in-flight detail request so an older response cannot overwrite the newer one.
        mModel?.cancelReqDetails()
        mRootView?.reqStart()
        mModel?.reqDetails(orderNo, object : GsOnlineJsonCallBack<OrderDetailEntity>() {
            override fun onResponseError(response: Response<*>?, errorCode: Int, message: String) {
                mRootView?.reqErr()
            }

            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                data: GSHttpResponse<OrderDetailEntity>
            ) {
                val body = data.body
                // An empty body shows the empty state and leaves the adapters, totals and
                // countdown untouched.
                if (body == null) {
                    mRootView?.reqEmpty()
                    return
                }

                mData = body

                // 课程信息
                initAdapterCourse()

                // 优惠信息
                initAdapterDiscount()

                //课程
                mAdapterCourse?.apply {
                    // Copied into a mutable list; a null course list becomes an empty list, so the
                    // adapter is cleared rather than left stale.
                    this.data = body.courseOrderInfoVos?.toMutableList() ?: ArrayList()
                    notifyDataSetChanged()
                }

                //折扣
                mAdapterDiscount?.setNewData(body.discountInfoVos)

                //其他信息
                val orderInfoVo = body.orderInfoVo
                mRootView?.setOtherInfo(
                    orderInfoVo?.totalAmount,
                    orderInfoVo?.discountAmount,
                    orderInfoVo?.amount,
                    orderInfoVo?.orderNo,
                    orderInfoVo?.createTime
                )

                // 订单截止时间
                startDeadlineTimeCount(orderInfoVo?.leftTime ?: 0L)

                mRootView?.reqSuccess()
            }
        })
    }

    private fun initAdapterCourse() {
        if (mAdapterCourse == null) {
            mAdapterCourse = WaitPayCourseAdapter(null)
            mRootView?.setCourseAdapter(mAdapterCourse)
        }
    }

    private fun initAdapterDiscount() {
        if (mAdapterDiscount == null) {
            mAdapterDiscount = DiscountAdapter(R.layout.indentshopping_item_order_detail_discount)
            mRootView?.setDiscountAdapter(mAdapterDiscount)
        }
    }

    /**
     * 复制订单编号
     */
    fun copyOrderNo() {
        val orderNo = mData?.orderInfoVo?.orderNo ?: return
        ClipboardUtils.copyText(orderNo)
        mRootView?.showMessage("订单已复制到剪切板")
    }

    /**
     * 支付截止时间倒计时，每123毫秒刷新一次
     */
    fun startDeadlineTimeCount(leftTime: Long) {
        var time = leftTime
        // Trace for leftTime 300: after 123 ms time is 177 and is shown; next tick 54 is shown;
        // next tick the value -69 is formatted and shown and the loop breaks. The order is then
        // marked expired and the text for 0 is displayed. ensureActive ends the loop once mScope
        // is cancelled.
        mScope.launch {
            if (time > 0) {
                delay(123L)
                time -= 123L
                var timeArray = calculateTime(time)
                while (true) {
                    ensureActive()
                    // Only the first element of the formatter result is used; anything that is not
                    // a String shows as empty text.
                    val deTimeStr = (timeArray[0] as? String) ?: ""
                    LogUtils.dTag(TAG, deTimeStr)
                    //更新时间
                    mRootView?.updateTimeCountText(deTimeStr)
                    if (time < 0L) {
                        break
                    }
                    delay(123L)
                    time -= 123L
                    timeArray = calculateTime(time)
                }
            }
            val timeArrayEnd = calculateTime(0)
            orderCountOver()
            mRootView?.updateTimeCountText((timeArrayEnd[0] as? String) ?: "")
        }
    }

    /**
     * 标记倒计时已结束
     */
    private fun orderCountOver() {
        isCountDownEnd = true
    }

    /**
     * Formatting runs on the Default dispatcher; ensureActive throws CancellationException if the
     * caller was cancelled, so no late text update follows.
     */
    private suspend fun calculateTime(time: Long) = withContext(Dispatchers.Default) {
        ensureActive()
        OrderTimeHelper.formatTime(time)
    }

    /**
     * 请求下单接口
     */
    fun reqOrderPay() {
        // An expired order is never sent to the server: the user is told, the view is notified and
        // the screen finishes.
        if (isCountDownEnd) {
            mRootView?.showMessage("订单已失效,请重新下单")
            mRootView?.orderUseless()
            mRootView?.killMyself()
            return
        }
        if (!NetworkUtils.isConnected()) {
            toastCenter(app, app?.resources?.getString(R.string.indentshopping_pay_no_net))
            return
        }
        // Gives each new payment attempt a fresh budget of five status queries.
        mCheckCount = 5
        val params: HashMap<String, String> = HashMap()
        // Without a loaded detail the order number is sent as an empty string.
        params["orderNo"] = mData?.orderInfoVo?.orderNo ?: ""
        // Only payType 1 sends 2502; 0 and every other value send 2501.
        params["payTool"] = if (payType == 1) "2502" else "2501"
        params["axgStudentId"] = STBaseConstants.userId
        mRootView?.showLoading()
        mModel?.reqOrderPay(params, object : GsOnlineJsonCallBack<OrderPayModel>() {
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                data: GSHttpResponse<OrderPayModel>
            ) {
                // A detached view means the response is ignored, including hiding the loading
                // indicator.
                mRootView ?: return
                mRootView?.hideLoading()
                // Payment starts only when both the body and its extra info are present; otherwise
                // the server message is toasted and logged.
                if (data.body != null && data.body.extra != null) {
                    ReportLog.log(TAG, "创建支付订单成功")
                    startPay(data.body.extra)
                } else {
                    ReportLog.error(TAG, "创建支付订单失败，code=${data.message},data=${data.code}")
                    toastCenter(app, data.message)
                }
            }

            override fun onResponseError(
                response: Response<*>?,
                errorCode: Int,
                message: String?
            ) {
                mRootView ?: return
                mRootView?.hideLoading()
                toastCenter(app, message)
                ReportLog.error(TAG, "errorCode=$errorCode,message=$message")
            }
        })
    }

    /**
     * 开始支付
     */
    private fun startPay(extraInfo: OrderPayModel.ExtraInfo?) {
        // The cast yields null when the view is not a WaitPayDetailActivity, and that null is
        // passed on to the pay SDK unchanged.
        val activity = mRootView as? WaitPayDetailActivity
        when (payType) {
            0 -> {
                wxPay(extraInfo, activity)
            }
            1 -> {
                aliPay(extraInfo, activity)
            }
            else -> {
                toastCenter(app, app?.resources?.getString(R.string.indentshopping_pay_fail))
            }
        }
    }

    /**
     * 支付宝支付
     */
    private fun aliPay(extraInfo: OrderPayModel.ExtraInfo?, activity: WaitPayDetailActivity?) {
        try {
            val info = AliPayInfo()
            // Alipay needs only the order string carried in the extra body field.
            info.orderInfo = extraInfo?.body
            AxxPay.pay(AliPayStrategy(), activity, info, getCallBack())
            ReportLog.log(TAG, "发起alipay")
        } catch (e: JSONException) {
            e.printStackTrace()
            toastCenter(app, app?.resources?.getString(R.string.indentshopping_pay_fail))
            ReportLog.error(TAG, "aliPay支付异常，e=${e.message}")
        }
    }

    /**
     * 微信支付
     */
    private fun wxPay(extraInfo: OrderPayModel.ExtraInfo?, activity: WaitPayDetailActivity?) {
        try {
            // Every WeChat parameter comes straight from the server's extra info; missing fields
            // are passed as null.
            val info = WXPayInfo.Builder()
                .wechatAppID(extraInfo?.appid)
                .partnerid(extraInfo?.partnerid)
                .prepayId(extraInfo?.prepayid)
                .nonceStr(extraInfo?.noncestr)
                .timestamp(extraInfo?.timestamp)
                .packageValue(extraInfo?.packageval)
                .sign(extraInfo?.sign)
                .build()
            AxxPay.pay(WXPayStrategy.getInstance(), activity, info, getCallBack())
            ReportLog.log(TAG, "发起wxPay")
        } catch (e: JSONException) {
            e.printStackTrace()
            toastCenter(app, app?.resources?.getString(R.string.indentshopping_pay_fail))
            ReportLog.error(TAG, "wxpay支付异常，e=${e.message}")
        }
    }

    /**
     * 支付回调
     */
    private fun getCallBack(): IPayResultCallback {
        // The SDK result is not trusted on its own: success only starts server polling, and the
        // success page opens only after the server confirms the order.
        return object : IPayResultCallback {
            override fun onPaySuccess() {
                mRootView?.showLoading()
                checkPayResult() //通过查询支付结果来确定是否支付回调
                ReportLog.log(TAG, "sdk支付成功")
            }

            override fun onPayCancel() {
                toastCenter(app, app?.resources?.getString(R.string.indentshopping_pay_fail))
                ReportLog.log(TAG, "sdk支付取消")
            }

            override fun onPayFailed(code: Int, message: String?) {
                // A failure code of 8000 is handled like success: the server is polled for the
                // real order state instead of reporting failure.
                if (TextUtils.equals("8000", code.toString())) {
                    mRootView?.showLoading()
                    checkPayResult()
                    ReportLog.log(TAG, "alipay=8000，sdk支付")
                    return
                }
                ReportLog.error(TAG, "sdk支付异常，code=$code，message=$message")
                // Code 1 shows the WeChat-not-installed message; every other code shows the
                // generic failure.
                if (code == 1) {
                    toastCenter(
                        app,
                        app?.resources?.getString(R.string.indentshopping_pay_uninstall_wx)
                    )
                } else {
                    toastCenter(app, app?.resources?.getString(R.string.indentshopping_pay_fail))
                }
            }
        }
    }

    /**
     * 查询支付结果
     */
    private fun checkPayResult() {
        // The count drops before the request, so after reqOrderPay the fifth query brings it to 0
        // and checkPayCount stops retrying, for at most five queries per attempt.
        mCheckCount--
        val orderNo = mData?.orderInfoVo?.orderNo
        mModel?.checkPayResult(orderNo, object : GsOnlineJsonCallBack<OrderPayResultModel>() {
            override fun onResponseSuccess(
                response: Response<*>?,
                code: Int,
                data: GSHttpResponse<OrderPayResultModel>
            ) {
                mRootView ?: return
                val body = data.body
                ReportLog.log(TAG, "查询支付结果，state=${body?.orderStatus}")
                // An empty body counts as a failed query and goes through the same delayed retry
                // path.
                if (body == null) {
                    checkPayCount()
                    ReportLog.error(
                        TAG,
                        "查询支付结果异常，code=${data.code}，message=${
                            data.message
                        }"
                    )
                    return
                }
                // Only orderStatus 0 counts as paid and opens the success page with the order
                // amount; any other status retries.
                if (body.orderStatus == 0) {
                    ReportLog.log(TAG, "后台状态：支付成功")
                    mRootView?.hideLoading()
                    mRootView?.jumPaySuccessPage(mData?.orderInfoVo?.amount)
                } else {
                    checkPayCount()
                }
            }

            override fun onResponseError(
                response: Response<*>?,
                errorCode: Int,
                message: String?
            ) {
                mRootView ?: return
                // A network error calls reqSuccess on the view, then retries through the same
                // path; the loading indicator stays visible until the retries end.
                mRootView?.reqSuccess()
                ReportLog.error(TAG, "查询支付结果异常，code=$errorCode，message=$message")
                checkPayCount()
            }
        })
    }

    private fun checkPayCount() {
        mRootView ?: return
        ReportLog.log(TAG, "查询后台支付状态：mCheckCount=$mCheckCount")
        // Retries one second later. When the budget is used up it hides loading and shows the
        // payment error; otherwise it queries again. The view is checked only before posting, and
        // the delayed block uses safe calls.
        ViewUtil.postDelayed({
            if (mCheckCount == 0) {
                mRootView?.hideLoading()
                toastCenter(app, app?.resources?.getString(R.string.indentshopping_pay_erro))
            } else {
                checkPayResult()
            }
        }, (1 * 1000).toLong())
    }
}
