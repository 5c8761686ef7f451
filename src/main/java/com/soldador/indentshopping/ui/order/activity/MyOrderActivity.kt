/*
 * Shows the user's orders as five swipeable list pages under a tab indicator, with a banner above
 * them that reports how many courses are frozen. The presenter sends results back through the
 * contract callbacks: the frozen count, the state of the flow list and the outcome of a
 * cancellation. The activity then updates the banner, the dialog views or the affected fragments.
 * Page index 3 is handled apart from the others: selecting it hides the banner and refreshes that
 * fragment, while any other page asks for the frozen count again. Cancelling an order goes from a
 * small popup, to a confirm dialog, to the presenter.
 */
package com.soldador.indentshopping.ui.order.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.MyOrderContract
import com.soldador.indentshopping.mvp.presenter.MyOrderPresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingActivity
import com.soldador.indentshopping.ui.order.adapter.MaterialFlowAdapter
import com.soldador.indentshopping.ui.order.adapter.MyOrderPagerAdapter
import com.soldador.indentshopping.ui.order.fragment.MyOrderListFragment
import com.soldador.indentshopping.utils.AlertAbsAdapter
import com.soldador.indentshopping.utils.AlertDialogUtil
import com.soldador.indentshopping.widget.OnlineIShoppingExceptionView
import com.soldador.indentshopping.widget.OnlineIShoppingTitleBar
import com.soldador.indentshopping.widget.OrderIndicator

import kotlinx.android.synthetic.main.indentshopping_activity_my_order.*

class MyOrderActivity : BaseIndentShoppingActivity<MyOrderPresenter>(), MyOrderContract.View, OnlineIShoppingTitleBar.OnTitleClickListener {

    // Tab labels in page order. The pager gets one fragment per entry, index 1 gets the custom tab
    // layout with a dot, and index 3 is the page tied to the frozen banner, so reordering the list
    // changes all of these.
    private val tabs = mutableListOf<String>("全部", "待支付", "已支付", "已退款", "已取消")

    private var mPopubCancelOrder: PopupWindow? = null
    // The popup is built only once, so its click listener reads this field rather than a captured
    // value. Each call to showCancelOrderWindow overwrites it, so the confirm dialog always gets
    // the order number from the latest anchor.
    private var mCancelOrderNo: String? = null
    private var frozenTipsHeight: Int = 0

    private var isTipShow: Boolean? = null
    private var mIndex: Int = 0

    var recyclerFlow: RecyclerView? = null
    var errViewFlow: OnlineIShoppingExceptionView? = null
    //当前点击的订单编号
    var mOrderNo: String = ""

    override fun providePresenter(): MyOrderPresenter {
        return MyOrderPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.indentshopping_activity_my_order
    }

    // initViewpager runs first so the pager already has its adapter when initTabs binds the
    // indicator to it. The frozen count is then requested once for the starting page, index 0.
    override fun initData(savedInstanceState: Bundle?) {
        initViewpager()
        initTabs()
        initListener()
        reqFrozenCount()
    }

    private fun initViewpager() {
        // With five pages, a limit of 5 keeps every page on either side alive once it has been
        // created. Fragments reached through getRegisteredFragment are therefore not destroyed by
        // swiping.
        vp_myOrder.offscreenPageLimit = 5
        vp_myOrder.adapter = MyOrderPagerAdapter(supportFragmentManager, tabs.size)
    }

    private fun initTabs() {
        indicator_my_order.setViewPager(vp_myOrder)
        indicator_my_order.setNewData(tabs, object : OrderIndicator.Convert<String> {
            override fun convert(inflater: LayoutInflater, parent: ViewGroup, e: String, position: Int): View {
                // Only tab 1 uses the inflated layout that holds the text and the dot view, which
                // setWaitPayDotVisibility later looks up. All other tabs are plain centered
                // TextViews.
                if (position == 1) {
                    val view: View = inflater.inflate(R.layout.indentshopping_layout_order_tab_indicator, null)
                    val tvTitle = view.findViewById<TextView>(R.id.tv_order_indicator_text)
                    tvTitle.text = e
                    // Zero width with weight 1 splits the row equally, so each of the five tabs
                    // gets a fifth of the indicator width.
                    val params = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    params.weight = 1f
                    view.layoutParams = params

                    return view
                } else {
                    val view = TextView(parent.context)
                    view.gravity = Gravity.CENTER
                    view.text = e
                    view.setTextColor(Color.parseColor("#222222"))
                    val params = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    params.weight = 1f
                    view.layoutParams = params
                    return view
                }
            }

            // Does the same branching as onPageSelected: page 3 hides the banner and refreshes its
            // fragment, and any other page re-requests the frozen count, which decides whether the
            // banner shows.
            override fun onClickedItem(view: View, data: List<String>, position: Int) {
                if (position != 3) {
                    reqFrozenCount()
                } else {
                    showOrHideTop(false)
                    (vp_myOrder?.adapter as? MyOrderPagerAdapter)?.getRegisteredFragment(3)?.let {
                        if (it is MyOrderListFragment) {
                            it.changeSysUpdateUI()
                        }
                    }
                }
            }
        })
        indicator_my_order.setCurrentItem(0, false)
    }

    private fun initListener() {
        indicator_my_order.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(postion: Int) {
                // Records the last selected page index.
                mIndex = postion

                if (postion != 3) {
                    reqFrozenCount()
                } else {
                    showOrHideTop(false)
                    (vp_myOrder?.adapter as? MyOrderPagerAdapter)?.getRegisteredFragment(3)?.let {
                        if (it is MyOrderListFragment) {
                            it.changeSysUpdateUI()
                        }
                    }
                }
            }
        })

        title_bar?.setClickListener(this)
        ll_myOrder_frozen?.setOnClickListener(this)

        // Measures the banner once, after its first layout pass. The listener removes itself so it
        // does not run on every later layout.
        ll_myOrder_frozen?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                frozenTipsHeight = ll_myOrder_frozen?.measuredHeight ?: 0
                ll_myOrder_frozen?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onLeftClicked(v: View?) {
        finish()
    }

    override fun onRightClicked(v: View?) {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Tapping the banner jumps to page 3 with animation, then tells that fragment to
            // switch view if the fragment is already registered.
            R.id.ll_myOrder_frozen -> {
                indicator_my_order?.setCurrentItem(3, true)
                (vp_myOrder?.adapter as? MyOrderPagerAdapter)?.getRegisteredFragment(3)?.let {
                    if (it is MyOrderListFragment) {
                        it.switchBoomClassAuto()
                    }
                }
            }
        }
    }

    override fun onReqFrozenCountFailed() {
    }

    // Example: count 2 while page 0 is showing sets the message and shows the banner. Count 0
    // clears the text and hides it. On page 3 the banner stays hidden whatever the count is.
    override fun onReqFrozenCountSuccess(count: Int) {
        if (count > 0){
            tv_myOrder_frozen?.text = "您有" + count + "个课程由于未与学习师联络被冻结"
        } else{
            tv_myOrder_frozen?.text = ""
        }
        showOrHideTop(if (vp_myOrder?.currentItem == 3) false else count > 0)
    }

    fun reqFrozenCount() {
        mPresenter?.reqFrozenCount()
    }

    // Opens the follow screen. The extras use the keys "orderNo" and "courseNames", which the
    // receiving side must read under the same names.
    fun showMaterialFlow(orderNo: String?, courseNames: ArrayList<String>) {
        val intent: Intent = Intent(this, OrderFollowActivity::class.java)
        intent.putExtra("orderNo", orderNo)
        intent.putExtra("courseNames", courseNames)
        startActivity(intent)
    }

    private fun showFollowDialog() {
        AlertDialogUtil.getInstance()?.create(this, R.style.GSBL_BaseDialogStyle, R.layout.indentshopping_dialog_view_material_flow, sw = 0.89f, sh = 0.72f)?.show(object : AlertAbsAdapter() {
            override fun bindListener(listener: View.OnClickListener?) {
                bindListener(listener, R.id.btn_dialog_material_flow_close)
            }

            override fun convert() {
                // The dialog's views are kept in activity fields so that the presenter callbacks
                // below (setFollowListAdapter, startReqFollow, reqFollowSuccess and the rest) can
                // update the open dialog.
                recyclerFlow = getView(R.id.rv_dialog_material_flow) as RecyclerView?
                recyclerFlow?.layoutManager = LinearLayoutManager(this@MyOrderActivity, LinearLayoutManager.VERTICAL, false)

                errViewFlow = getView(R.id.errView) as OnlineIShoppingExceptionView?
                errViewFlow?.setLoading()
                errViewFlow?.setButtonBottomMargin(10)
                errViewFlow?.setOnErrorClickListener(object : OnlineIShoppingExceptionView.OnErrorClickListener {
                    override fun onErrorClick() {
                        // Retry asks again for the flow data of mOrderNo, the order that was last
                        // clicked.
                        mPresenter?.reqFlowData(mOrderNo)
                    }
                })
            }

            override fun onClick(v: View?, dialog: AlertDialogUtil?) {
                when (v?.id) {
                    R.id.btn_dialog_material_flow_close -> AlertDialogUtil.getInstance()?.dismiss()
                }
            }
        })
    }

    override fun setFollowListAdapter(adapter: MaterialFlowAdapter?) {
        // An adapter is attached only while the list has none. Later calls keep the first adapter,
        // and a new dialog brings a new RecyclerView that has no adapter yet.
        if (recyclerFlow?.adapter == null) {
            recyclerFlow?.adapter = adapter
        }
    }

    override fun startReqFollow() {
        errViewFlow?.setLoading()
    }

    override fun reqFollowSuccess() {
        errViewFlow?.setCorrect()
    }

    override fun reqFollowFailed() {
        errViewFlow?.setError()
    }

    // Switches the exception view to its empty state, with a no-more image, a no-flow text tip and
    // the visibility flags set for that state.
    override fun reqFollowEmpty() {
        errViewFlow?.setImageRes(R.drawable.indentshopping_img_state_view_nomore)
        errViewFlow?.setEmptyVisibility(true, true, false)
        errViewFlow?.setTextTip(mContext?.getString(R.string.indentshopping_net_state_no_flow))
        errViewFlow?.setOther()
    }

    fun showCancelOrderWindow(view: View, orderNo: String?) {
        mCancelOrderNo = orderNo
        if (mPopubCancelOrder == null) {
            var viewContent: View? = null
            viewContent = LayoutInflater.from(this).inflate(R.layout.indentshopping_popubwindow_cancel_order, null)
            viewContent?.findViewById<View>(R.id.tv_indentshopping_cancel_order)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideCancelOrderWindow()
                    showOrderCancelDialog(mCancelOrderNo)
                }
            })
            // Width wraps the content and height is fixed at 50dp.
            mPopubCancelOrder = PopupWindow(viewContent, ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(50f))
            // A background drawable is set together with outside-touchable so that taps outside
            // dismiss the window. The literal has a zero alpha byte, so it draws transparent.
            mPopubCancelOrder?.setBackgroundDrawable(ColorDrawable(0xffffff))
            mPopubCancelOrder?.isTouchable = true
            mPopubCancelOrder?.isOutsideTouchable = true
            mPopubCancelOrder?.isFocusable = true
            mPopubCancelOrder?.animationStyle = R.style.indentshopping_popup_anim
            mPopubCancelOrder?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    LogUtils.dTag(TAG, "mPopubCancelOrder dismiss ")
                }
            })
        }

        mPopubCancelOrder?.let {
            if (!it.isShowing) {
                // Shows the popup only when it is not already visible, shifted 13dp left and 12dp
                // up from below the anchor view.
                PopupWindowCompat.showAsDropDown(it, view, -SizeUtils.dp2px(13f), -SizeUtils.dp2px(12f), Gravity.LEFT)
            }
        }
    }

    fun hideCancelOrderWindow() {
        mPopubCancelOrder?.dismiss()
    }

    private fun showOrderCancelDialog(orderNo: String?) {
        AlertDialogUtil.getInstance()?.create(this, layoutView = R.layout.indentshopping_dialog_order_cancel_sure, sw = 0.83f)?.show(object : AlertAbsAdapter() {
            override fun bindListener(listener: View.OnClickListener?) {
                bindListener(listener, R.id.btn_dialog_orderCancel_sure, R.id.btn_dialog_orderCancel_cancel)
            }

            override fun onClick(v: View?, dialog: AlertDialogUtil?) {
                when (v?.id) {
                    // The sure button only closes the dialog. The cancel button closes it and then
                    // asks the presenter to cancel the order.
                    R.id.btn_dialog_orderCancel_sure -> AlertDialogUtil.getInstance()?.dismiss()
                    R.id.btn_dialog_orderCancel_cancel -> {
                        AlertDialogUtil.getInstance()?.dismiss()
                        mPresenter?.cancelOrder(orderNo)
                    }
                }
            }
        })
    }

    // Takes a View visibility constant and applies it to the dot on tab 1. Only tab 1 has that dot
    // view, so no other tab is affected.
    fun setWaitPayDotVisibility(visible: Int) {
        indicator_my_order?.getTab(1)?.findViewById<View>(R.id.view_order_indicator_dot)?.visibility = visible
    }

    // Only pages 0 and 1 are told about the cancelled order. The other pages are not updated here.
    override fun cancelOrSuccess(orderNo: String?) {
        (vp_myOrder?.adapter as? MyOrderPagerAdapter)?.getRegisteredFragment(0)?.let {
            if (it is MyOrderListFragment) {
                it.onOrderCanceled(orderNo)
            }
        }
        (vp_myOrder?.adapter as? MyOrderPagerAdapter)?.getRegisteredFragment(1)?.let {
            if (it is MyOrderListFragment) {
                it.onOrderCanceled(orderNo)
            }
        }
    }

    override fun cancelOrFailed() {
        super.cancelOrFailed()
    }

    fun getFrozenCount(): Int {
        // Falls back to 0 when there is no presenter.
        return mPresenter?.frozenCount ?: 0
    }

    private fun showOrHideTop(isShow: Boolean) {
        ll_myOrder_frozen.visibility = if (isShow) View.VISIBLE else View.GONE
    }

}
