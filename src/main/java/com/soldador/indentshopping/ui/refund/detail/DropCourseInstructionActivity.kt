/*
 * Shows the detail of a drop-course refund and lets the user unfreeze a frozen course. The order
 * number and frozen flag come from the launching intent, and the presenter is asked for the refund
 * detail. The presenter then drives the loading, error, empty and correct states of the exception
 * view and hands the result to setData. setData fills the course card, price, order number,
 * creation time and HTML remark, starts the expiry countdown and shows or hides the unfreeze
 * button. An unfreeze click leads either to a confirmation dialog and a three-second timed close,
 * or to a toast and an immediate close.
 */
package com.soldador.indentshopping.ui.refund.detail

import android.os.Bundle
import android.text.Layout
import android.text.SpannableStringBuilder
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.base.helper.CourseType
import com.soldador.indentshopping.base.helper.SubjectType
import com.soldador.indentshopping.mvp.contract.DropCourseContract
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.mvp.model.event.EventRefundSuccess
import com.soldador.indentshopping.mvp.presenter.DropCoursePresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.ui.order.adapter.DataBind4OrderAdapter
import com.soldador.indentshopping.utils.AlertAbsAdapter
import com.soldador.indentshopping.utils.AlertDialogUtil
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.indentshopping.utils.OrderTimeHelper
import com.soldador.indentshopping.widget.OnlineIShoppingExceptionView
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DropCourseInstructionActivity : BaseIndentShoppingActivity<DropCoursePresenter>(), DropCourseContract.View {

    /**
     * Set true on every countdown tick and false when the countdown finishes.
     */
    private var isCountDownTime: Boolean = false
    /**
     * Remaining time in seconds, taken from refundInfo.leftTime; startCountDownTime multiplies it
     * by 1000 to get milliseconds.
     */
    private var finishTime: Long = 0
    private var countDownUtils: CountDownUtils? = null
    /**
     * The one number used for the detail request, the retry request and the unfreeze request.
     */
    private var mRefundNo = ""
    /**
     * Drives both the visibility of the countdown text and the visibility of the unfreeze button
     * container.
     */
    private var isFrozen = false

    override fun initView(savedInstanceState: Bundle?): Int =
            R.layout.indentshopping_activity_drop_course_instruction

    /**
     * Listeners are attached before the first request, so an error state can already be retried
     * with the same number.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initListener()
        // A missing extra becomes an empty string, and that empty string is still sent to the
        // presenter.
        mRefundNo = intent?.getStringExtra("orderNo") ?: ""
        isFrozen = intent?.getBooleanExtra("isFrozen", false) ?: false
        mPresenter?.reqDropData(mRefundNo)
    }

    override fun providePresenter(): DropCoursePresenter {
        return DropCoursePresenter(this)
    }

    override fun useEventBus(): Boolean = true

    private fun initListener() {
        findViewById<OnlineIShoppingTitleBar>(R.id.title_bar)?.setClickListener(this)
        findViewById<TextView>(R.id.btn_order_detail_copy)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_order_unfreeze)?.setOnClickListener(this)

        // Retry repeats the original request with the same mRefundNo.
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setOnErrorClickListener(object : OnlineIShoppingExceptionView.OnErrorClickListener{
            override fun onErrorClick() {
                mPresenter?.reqDropData(mRefundNo)
            }
        })
    }

    override fun reqStart() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setLoading()
    }

    override fun reqErr() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setError()
    }

    override fun reqEmpty() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setEmpty()
    }

    override fun reqSuccess() {
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setCorrect()
    }

    /**
     * Only the first entry of courseOrderInfoVos is used. A null or empty list leaves both beans
     * null, so the price text becomes null and the copy button is hidden.
     */
    override fun setData(refundDetailBean: RefundDetailEntity?) {
        super.setData(refundDetailBean)
        val courseOrderInfoVos = refundDetailBean?.courseOrderInfoVos
        val refundInfo = refundDetailBean?.refundInfo
        val courseInfoVosSize = courseOrderInfoVos?.size ?: 0
        val orderInfoVoBeanX = if (courseInfoVosSize > 0) courseOrderInfoVos?.get(0)?.orderInfoVo else null
        val courseInfoVoBean = if (courseInfoVosSize > 0) courseOrderInfoVos?.get(0)?.courseInfoVo else null

        setCourseInfo(courseInfoVoBean)

        // Builds a centered price: "¥ " at 14 with dp sizing, then the amount at 18. An amount of
        // "99.00" shows as "¥ 99.00" with the number larger.
        findViewById<TextView>(R.id.tv_order_detail_total_price)?.text =
                orderInfoVoBeanX?.let {
                    SpanUtils().apply {
                        append("¥ ")
                        setFontSize(14, true)
                        setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                    }.append(it.amount)
                            .setFontSize(18, true)
                            .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                            .create()
                }

        // The copy button is shown only when an order number exists. In the empty case the number
        // field keeps whatever text it had.
        if (orderInfoVoBeanX?.orderNo.isNullOrEmpty()) {
            findViewById<TextView>(R.id.btn_order_detail_copy)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btn_order_detail_copy)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_detail_orNum)?.text = orderInfoVoBeanX?.orderNo
        }

        findViewById<TextView>(R.id.tv_order_detail_orCreateTime)?.text =
                orderInfoVoBeanX?.createTime ?: ""

        // The remark is rendered as HTML with no base URL. A null remark loads an empty page.
        findViewById<WebView>(R.id.tv_refund_remark)?.loadDataWithBaseURL(null, refundInfo?.refundRemark
                ?: "", "text/html", "utf-8", null)

        // A null leftTime becomes 0, so the countdown is started with zero milliseconds.
        finishTime = refundInfo?.leftTime ?: 0L
        startCountDownTime()

        if (isFrozen) {
            //已冻结, 显示解冻按钮
            setFreezeBtnStatus(true)
        } else {
            //未冻结, 隐藏解冻按钮
            setFreezeBtnStatus(false)
        }

    }

    /**
     * Fills the course card from a possibly null bean. Only the first teacher is named, and the
     * teacher line is hidden when there is no teacher.
     */
    private fun setCourseInfo(courseInfoVoBean: RefundDetailEntity.CourseOrderInfoVosBean.CourseInfoVoBean?) {
        //取第一位主讲老师
        val teachersBean =
                if (courseInfoVoBean?.teachers?.isNotEmpty() == true) courseInfoVoBean.teachers?.get(0) else null

        findViewById<TextView>(R.id.tv_item_myOrder_teachers)?.apply {
            if(teachersBean == null) {
                visibility = View.GONE
            } else {
                text = "主讲: ${teachersBean.name}"
                visibility = View.VISIBLE
            }
        }

        // Resource ids come from the course type and the subject id. The title is the type badge
        // (40 by 20), then the subject badge (20 by 20), then the course name.
        val courseTypeSrc = CourseType.getCourseResId(courseInfoVoBean?.type)
        val subjectTypeSrc = SubjectType.getSubjectResId(courseInfoVoBean?.subject?.id)

        //科目-类型 课程名
        findViewById<TextView>(R.id.tv_item_myOrder_title)?.apply {
            text = SpannableStringBuilder().run {
                DataBind4OrderAdapter.appendSanCustom(this, courseTypeSrc, 40F, 20F, 6F)//加入课程类型
            }.run {
                DataBind4OrderAdapter.appendSanCustom(this, subjectTypeSrc, 20F, 20F, 8F)//加入学科
            }.append(courseInfoVoBean?.name ?: "")

        }

        //时间
        val icon_time = R.drawable.indentshopping_img_icon_time
        // Builds a clock icon followed by "begin - end", each time passed through
        // splitTime4Course. A missing end leaves "begin - ".
        findViewById<TextView>(R.id.tv_item_myOrder_time)?.apply {
            text = SpannableStringBuilder().run {
                DataBind4OrderAdapter.appendSanCustom(this, icon_time, 12F, 12F, 6F)
            }.append(
                    (courseInfoVoBean?.beginTime?.let {
                        DataBind4OrderAdapter.splitTime4Course(it)
                    } ?: "").plus(" - ")
                            .plus(courseInfoVoBean?.endTime?.let {
                                DataBind4OrderAdapter.splitTime4Course(it)
                            } ?: "")
            )

        }

        //购置教材
        if ((courseInfoVoBean?.haveBook ?: -1) > 0) {
            // A null haveBook counts as -1. Only a positive value shows the line with "x1";
            // otherwise the line is hidden and set to "x0".
            findViewById<TextView>(R.id.tv_item_myOrder_count)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_item_myOrder_count)?.apply {
                text = "课程教材：x1"
            }

        } else {
            findViewById<TextView>(R.id.tv_item_myOrder_count)?.apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_item_myOrder_count)?.apply {
                text = "课程教材：x0"
            }
        }

        // The course status label is always hidden on this page.
        findViewById<TextView>(R.id.tv_item_myOrder_status_course)?.apply {
            visibility = View.GONE
        }
    }

    /** 根据是否冻结显示失效倒计时*/
    private fun setFreezeTxtStatus(isCanFreeze: Boolean) {
        // The cast requires the scroll view's layout params to be FrameLayout.LayoutParams. The
        // 40dp top margin is applied only while the countdown text is visible.
        val nestedScrollView = findViewById<NestedScrollView>(R.id.intentshopping_nestedScrollView)
        val lp = (nestedScrollView?.layoutParams as FrameLayout.LayoutParams)
        if (isCanFreeze) {
            lp.topMargin = SizeUtils.dp2px(40F)
            findViewById<TextView>(R.id.tv_freeze_time).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_freeze_time).visibility = View.GONE
            lp.topMargin = 0
        }
    }

    /**
     * 开始倒计时 更新UI倒计时
     */
    private fun startCountDownTime() {
        // The countdown text is shown only for a frozen course, but the timer below runs in both
        // cases.
        if (isFrozen) {
            setFreezeTxtStatus(true)
        } else {
            setFreezeTxtStatus(false)
        }
        // Any earlier timer is cancelled before a new one is created, so a second setData (for
        // example after a retry) leaves a single timer writing the text.
        if (countDownUtils != null) {
            countDownUtils?.cancle()
            // Seconds are converted to milliseconds with a tick every 1000 ms. For example,
            // leftTime 3600 gives 3,600,000 ms and about 3600 ticks.
            countDownUtils = CountDownUtils(finishTime * 1000, 1_000)
        } else {
            countDownUtils = CountDownUtils(finishTime * 1000, 1_000)
        }
        countDownUtils?.start()
        countDownUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            override fun onFinish() {
                isCountDownTime = false
                // When the timer ends, the text is pinned to all zeros.
                if (isFinishing) {
                    countDownUtils?.cancle()
                }
                //倒计时结束
                findViewById<TextView>(R.id.tv_freeze_time)?.apply {
                    text = "失效倒计时 " + "00:00:00"
                }

            }
        })

        countDownUtils?.setUpdateListener(object : CountDownUtils.CountDownUpdateListener {
            override fun onTick(l: Long) {
                isCountDownTime = true
                // Each tick value is in milliseconds and is divided by 1000 for secToTime. For
                // example, 3,599,500 becomes 3599 seconds.
                val millisUntilFinished = l.toDouble().toLong()
                findViewById<TextView>(R.id.tv_freeze_time)?.apply {
                    text = "失效倒计时 " + OrderTimeHelper.secToTime(millisUntilFinished / 1_000)
                }

            }
        })
    }


    /** 设置解冻按钮显示与否*/
    private fun setFreezeBtnStatus(isCanFreeze: Boolean) {
        // Reserves a 60dp bottom margin on the scroll view while the bottom button container is
        // visible, and zero otherwise. The same FrameLayout.LayoutParams cast applies.
        val nestedScrollView = findViewById<NestedScrollView>(R.id.intentshopping_nestedScrollView)
        val lp = (nestedScrollView?.layoutParams as FrameLayout.LayoutParams)
        if (isCanFreeze) {
            //显示解冻按钮
            findViewById<FrameLayout>(R.id.bottom_btn_container).visibility = View.VISIBLE
            lp.bottomMargin = SizeUtils.dp2px(60F)
        } else {
            //隐藏解冻按钮
            findViewById<FrameLayout>(R.id.bottom_btn_container).visibility = View.GONE
            lp.bottomMargin = 0
        }
    }

    /**
     * Routes clicks from the copy button and the unfreeze button; the title bar's back action goes
     * to onLeftClicked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_order_detail_copy -> {
                // 拷贝订单编号
                mPresenter?.copyOrderNo()
            }
            R.id.btn_order_unfreeze -> {
                // 解冻课程
                showLoadingProgressDialog()
                mPresenter?.unFreezeCourse(mRefundNo)
            }
        }
    }

    /**
     * Delivered on the main thread because useEventBus returns true. A refund success closes this
     * page through the same path as the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventRefundSuccess) {
        onLeftClicked(null)
    }

    override fun onLeftClicked(v: View?) {
        finish()
    }

    /**
     * Cancels the expiry timer so its callbacks stop writing to views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        countDownUtils?.cancle()
        countDownUtils = null
        super.onDestroy()
    }

    /**
     * After a successful unfreeze the page stays open until the dialog's button starts the timed
     * close.
     */
    override fun unFreezeCourseSuccess(orderNo: String?) {
        super.unFreezeCourseSuccess(orderNo)
        dismissLoadingProgressDialog()
        showRefundFrozenDialog()
    }

    /**
     * On failure the message is toasted and the page closes at once.
     */
    override fun unFreezeCourseFailed(msg: String?) {
        super.unFreezeCourseFailed(msg)
        dismissLoadingProgressDialog()
        msg.toastCenter()
        finish()
    }

    /**
     * 解冻退款弹窗dialog 接口
     * */
    private fun showRefundFrozenDialog() {
        AlertDialogUtil.getInstance().create(
                this,
                layoutView = R.layout.indentshopping_dialog_refund_frozen,
                sw = 0.83f
        )?.show(object : AlertAbsAdapter() {

            override fun bindListener(listener: View.OnClickListener?) {
                bindListener(listener, R.id.btn_dialog_refund_frozen_iKnown)
            }

            override fun onClick(view: View?, dialog: AlertDialogUtil?) {
                when (view?.id) {
                    R.id.btn_dialog_refund_frozen_iKnown -> {
                        AlertDialogUtil.getInstance().dismiss()
                        startCountDownDismiss()
                    }
                }
            }
        })
    }

    /**
     * A timer separate from the expiry countdown; it is reset to null when it fires.
     */
    private var closePageUtils: CountDownUtils? = null

    /**
     * 开始倒计时3S关闭页面
     */
    fun startCountDownDismiss() {
        // An existing close timer is cancelled first, so repeated calls restart the wait. The
        // timer runs 3000 ms with 1000 ms ticks.
        closePageUtils = if (closePageUtils != null) {
            closePageUtils?.cancle()
            CountDownUtils(3_000, 1_000)
        } else {
            CountDownUtils(3_000, 1_000)
        }
        closePageUtils?.setFinishListener(object : CountDownUtils.CountDownFinishListener {
            // After about three seconds the page finishes.
            override fun onFinish() {
                closePageUtils = null
                //倒计时结束
                finish()
            }
        })
        closePageUtils?.start()
    }
}
