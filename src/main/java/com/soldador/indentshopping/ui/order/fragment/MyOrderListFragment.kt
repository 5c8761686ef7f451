/*
 * Shows one tab of the order list inside MyOrderActivity as an MVP view whose MyOrderListPresenter
 * loads the data and calls back into it. The tab index from the arguments is turned into a tab
 * status, which picks the layout and is also handed to the presenter. Pull-to-refresh and
 * load-more call reqData(true) or reqData(false), and the presenter answers through the contract
 * callbacks here, which set the refresh layout, the exception view and the loading overlay. Item
 * and button taps read the row's status and number, and OrderState.viewBtnStatus picks the screen
 * or action. For tab status 5, two sub-tabs switch presenter.refundListType between 1 and 2, and a
 * scroll listener records the visible range used when frozen times are refreshed.
 */
package com.soldador.indentshopping.ui.order.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.base.helper.OrderState
import com.soldador.indentshopping.base.helper.RefundType
import com.soldador.indentshopping.mvp.contract.MyOrderListContract
import com.soldador.indentshopping.mvp.presenter.MyOrderListPresenter
import com.soldador.indentshopping.ui.base.BaseIndentShoppingFragment
import com.soldador.indentshopping.ui.base.OnISItemChildClickListener
import com.soldador.indentshopping.ui.base.OnISItemClickListener
import com.soldador.indentshopping.ui.order.activity.MyOrderActivity
import com.soldador.indentshopping.ui.order.activity.OrderDetailActivity
import com.soldador.indentshopping.ui.order.activity.WaitPayDetailActivity
import com.soldador.indentshopping.ui.order.adapter.MyOrderListAdapter
import com.soldador.indentshopping.ui.order.adapter.MyOrderListDecoration
import com.soldador.indentshopping.ui.refund.detail.DropCourseInstructionActivity
import com.soldador.indentshopping.ui.refund.detail.RefundDetailActivity
import com.soldador.indentshopping.utils.AlertAbsAdapter
import com.soldador.indentshopping.utils.AlertDialogUtil
import com.soldador.indentshopping.widget.OnlineIShoppingExceptionView
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList

/**
 * Each instance is bound to one tab by the index in its arguments, so build it through
 * newInstance.
 */
class MyOrderListFragment : BaseIndentShoppingFragment<MyOrderListPresenter>(), MyOrderListContract.View {

    /**
     * Read from the "index" argument; it is used only to work out mTabStatus and in log lines.
     */
    private var mIndex = 0
    /**
     * Stays -1 if there are no arguments. Value 5 selects the refund layout, the sub-tab buttons
     * and the scroll listener; 10 adds an early request and a retry on error; 10 and -1 are also
     * the only values onOrderCanceled acts on.
     */
    private var mTabStatus = -1
    private var tagState = -1

    companion object{
        /**
         * Stores the index under "index", the same key parseBundleData reads back.
         */
        fun newInstance(index:Int) : MyOrderListFragment {
            val fragment = MyOrderListFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun providePresenter(): MyOrderListPresenter? {
        return MyOrderListPresenter(this)
    }

    /**
     * parseBundleData has to run before inflation, because the layout choice depends on
     * mTabStatus.
     */
    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parseBundleData()
        return if(mTabStatus == 5) {
            inflater.inflate(R.layout.indentshopping_fragment_my_order_defund_content, container, false)
        } else {
            inflater.inflate(R.layout.indentshopping_fragment_my_order_content, container, false)
        }
    }

    /**
     * Runs after the view exists, so every findViewById below can reach the inflated layout.
     */
    override fun initViewOnce() {
        initRefresh()
        initRecyclerView()
        val mExceptionView = findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)
        mExceptionView?.setBgColor(R.color.indentshopping_base_color1)
        initListener()
    }

    /**
     * Tab status 10 requests at once without the overlay. Then the sys sub-tab is marked with
     * needReq false, which only sets refundListType to 1 and the button highlight; the first
     * overlay load comes from onVisible.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if(mTabStatus == 10) {
            mPresenter?.reqData(true)
        }
        switchRefundClassTab(true, false)
    }

    override fun lazy() {
        LogUtils.dTag(TAG, "lazy index = $mIndex")
    }

    /**
     * Each time the tab becomes visible the list reloads with the overlay. For tab 5 the scroll
     * listener is attached here and detached in onInvisible, so each visible period registers it
     * once.
     */
    override fun onVisible() {
        LogUtils.dTag(TAG, "onVisible, index = $mIndex")
        refreshData()
        if(mTabStatus == 5) {
            val rvContent = findViewById<RecyclerView>(R.id.rv_my_order_content)
            rvContent?.addOnScrollListener(mScrollListener)
        }
    }

    override fun onInvisible() {
        if(mTabStatus == 5) {
            val rvContent = findViewById<RecyclerView>(R.id.rv_my_order_content)
            rvContent?.removeOnScrollListener(mScrollListener)
        }
        LogUtils.dTag(TAG, "onInvisible, index = $mIndex")
    }

    /**
     * Detaches the scroll listener as well, for the case where the fragment is destroyed while
     * still visible.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(mTabStatus == 5) {
            val rvContent = findViewById<RecyclerView>(R.id.rv_my_order_content)
            rvContent?.removeOnScrollListener(mScrollListener)
        }
    }

    /**
     * Copies the status into the presenter so its requests use the same tab. If mPresenter is
     * still null at this point, the presenter keeps its own value.
     */
    private fun parseBundleData() {
        val bundle = arguments
        bundle?.apply {
            mIndex = getInt("index")
            mTabStatus = OrderState.convertTabIndex2OrderStatus(mIndex)
            mPresenter?.mTabStatus = mTabStatus
            LogUtils.dTag(TAG, "parseBundleData index = $mIndex")
        }
    }

    private fun initRefresh() {
        // The double bang throws if the layout has no refresh header, so both layouts chosen in
        // initView must contain one.
        val mRefresh = findViewById<MaterialHeader>(R.id.refresh_material_header)!!
        mRefresh.setColorSchemeColors(resources.getColor(R.color.indentshopping_base_color2))
    }

    /**
     * On every scroll state change, including when scrolling stops, this stores the first and last
     * visible positions. Only a LinearLayoutManager is read; any other manager leaves the stored
     * values as they are.
     */
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager = findViewById<RecyclerView>(R.id.rv_my_order_content)?.layoutManager
            if(layoutManager is LinearLayoutManager) {
                mFirstVisibleItemPos = layoutManager.findFirstVisibleItemPosition()
                mlastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                LogUtils.dTag(TAG, "firstVisibleItemPos = $mFirstVisibleItemPos, lastVisibleItemPos = $mlastVisibleItemPos")
            }
        }
    }

    /**
     * A layout manager already set by the layout is kept; a vertical LinearLayoutManager is
     * created only when none is set.
     */
    private fun initRecyclerView() {
        val rvContent = findViewById<RecyclerView>(R.id.rv_my_order_content)!!
        if(rvContent.layoutManager == null) {
            findViewById<RecyclerView>(R.id.rv_my_order_content)!!.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.rv_my_order_content)!!.addItemDecoration(MyOrderListDecoration())
        //Disable item change animations
        findViewById<RecyclerView>(R.id.rv_my_order_content)!!.itemAnimator = null
    }

    /**
     * Both stay -1 until the first scroll state change; refreshFrozenTime passes them as the
     * range.
     */
    private var mFirstVisibleItemPos: Int = -1
    private var mlastVisibleItemPos: Int = -1

    /**
     * Tapping the error view, pulling down and pulling up all go to reqData. true starts again
     * from the first page and false appends; the presenter uses this flag.
     */
    private fun initListener() {
        val mExceptionView = findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)
        //加载出错时的点击监听
        mExceptionView?.setOnErrorClickListener(object : OnlineIShoppingExceptionView.OnErrorClickListener{
            override fun onErrorClick() {
                mPresenter?.reqData(true)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refresh)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //上拉加载更多
                mPresenter?.reqData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //下拉刷新
                mPresenter?.reqData(true)
            }
        })

        // The sub-tab buttons exist only in the tab 5 layout, and their taps go to onClick.
        if(mTabStatus == 5) {
            findViewById<TextView>(R.id.btn_order_content_class_boom)?.setOnClickListener(this)
            findViewById<TextView>(R.id.btn_order_content_class_sys)?.setOnClickListener(this)
        }
    }

    /**
     * The presenter hands over the adapter through the contract. Only the two registered child ids
     * reach the child click listener.
     */
    override fun setAdapter(adapter: MyOrderListAdapter?) {
        findViewById<RecyclerView>(R.id.rv_my_order_content)?.adapter = adapter

        adapter?.addChildClickViewIds(R.id.btn_item_myOrder_right_bottom, R.id.btn_item_myOrder_more)
        adapter?.setOnISItemChildClickListener(object : OnISItemChildClickListener  {
            // The position check skips clicks whose row index is past the end of data. For tab 5
            // the status and number come from refundInfo, for other tabs from orderInfoVo, and a
            // missing status becomes -1.
            override fun onItemChildClick(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, view: View, position: Int) {
                val mListAdapter = adapter as? MyOrderListAdapter
                if(mListAdapter == null || position >= mListAdapter.data.size) {
                    return
                }
                val mOrderListEntity = mListAdapter.data[position]
                val viewId = view.id
                //更多
                if(viewId == R.id.btn_item_myOrder_more) {
                    // 退款单编号
                    val refundNo: String? = if (mListAdapter.tabStatus == 5) {
                        mOrderListEntity?.refundInfo?.refundNo
                    } else { // 订单编号
                        mOrderListEntity?.orderInfoVo?.orderNo
                    }
                    //显示更多弹窗
                    (mContext as? MyOrderActivity)?.showCancelOrderWindow(view, refundNo)
                }
                //常用按钮
                else if(viewId == R.id.btn_item_myOrder_right_bottom) {
                    // 状态
                    val orderStatus: Int = when (mListAdapter.tabStatus) {
                        5 -> {
                            mOrderListEntity?.refundInfo?.refundStatus ?: -1
                        }
                        else -> {
                            mOrderListEntity?.orderInfoVo?.orderStatus ?: -1
                        }
                    }
                    // 退款单编号
                    val refundNo: String? = if (mListAdapter.tabStatus == 5) {
                        mOrderListEntity?.refundInfo?.refundNo
                    } else { // 订单编号
                        mOrderListEntity?.orderInfoVo?.orderNo
                    }
                    // The first argument says whether the courses have flow data. Only result
                    // codes 1, 2, 3 and 5 are handled; any other result leaves the tap with no
                    // effect.
                    when (OrderState.viewBtnStatus(OrderState.hasFlow(mOrderListEntity?.courseOrderInfoVos),
                        mTabStatus, orderStatus, mOrderListEntity?.refundInfo?.refundSource)) {
                        1 -> { // 查看物流
                            // Null courses and null names are skipped, so the list may be shorter
                            // than courseOrderInfoVos.
                            val courseNames = ArrayList<String>()
                            mOrderListEntity?.courseOrderInfoVos?.forEach {
                                it?.courseInfoVo?.name?.apply {
                                    courseNames.add(this)
                                }
                            }
                            showFlow(refundNo, courseNames)
                        }
                        2 -> {
                            // open refund detail
                            if(RefundType.isClassBoom(mTabStatus, mPresenter?.refundListType ?: 1)) {
                                openRefundFrozenDetail(refundNo)
                            } else {
                                openRefundDetail(refundNo)
                            }
                        }
                        3 -> {
                           // open wait pay detail
                           openWaitPayDetail(refundNo)
                        }
                        5 -> {
                            // A missing timeNext counts as 0. At 0 or below, no thaw is sent: a
                            // toast is shown and the list reloads. Otherwise the loading dialog
                            // stays up until thawRefundSuccess or thawRefundErr dismisses it.
                            val diffTime = mOrderListEntity?.refundInfo?.timeNext ?: 0L
                            if(diffTime <= 0) {
                                Utils.getApp().toastCenter("课程已退款，请重新购买课程")
                                refreshData()
                                return
                            }
                            //thaw the refund
                            showLoadingProcessDialog()
                            mPresenter?.thawRefund(refundNo)
                        }
                    }
                }
            }
        })

        adapter?.setOnISItemClickListener(object : OnISItemClickListener{
            // Uses the same status and number lookup as the button handler, but always passes true
            // as the first argument of viewBtnStatus. Here codes 1 and 4 open order details and
            // code 5 opens the frozen detail with isFrozen set.
            override fun onItemClick(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, view: View, position: Int) {
                val mListAdapter = adapter as? MyOrderListAdapter
                if(mListAdapter == null || position >= mListAdapter.data.size) {
                    return
                }
                val mOrderListEntity = mListAdapter.data[position]

                // 状态
                val orderStatus: Int = when (mListAdapter.tabStatus) {
                    5 -> {
                        mOrderListEntity?.refundInfo?.refundStatus ?: -1
                    }
                    else -> {
                        mOrderListEntity?.orderInfoVo?.orderStatus ?: -1
                    }
                }
                // 退款单编号
                val refundNo: String? = if (mListAdapter.tabStatus == 5) {
                    mOrderListEntity?.refundInfo?.refundNo
                } else { // 订单编号
                    mOrderListEntity?.orderInfoVo?.orderNo
                }
                when (OrderState.viewBtnStatus(true, mTabStatus, orderStatus, mOrderListEntity?.refundInfo?.refundSource)) {
                    1 -> {
                        // open order detail
                        openDetail(refundNo)
                    }
                    4 -> {
                        // open order detail
                        openUselessOrderDetail(refundNo)
                    }
                    2 -> {
                        // open refund detail
                        if(RefundType.isClassBoom(mTabStatus, mPresenter?.refundListType ?: 1)) {
                            openRefundFrozenDetail(refundNo)
                        } else {
                            openRefundDetail(refundNo)
                        }
                    }
                    3 -> {
                        // open wait pay detail
                        openWaitPayDetail(refundNo)
                    }
                    5 -> {
                        // open RefundFrozenDetail
                        openRefundFrozenDetail(refundNo, true)
                    }
                }
            }
        })
    }

    /**
     * super runs first, so the base class still handles the click before the sub-tab ids are
     * checked.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.btn_order_content_class_boom -> {
                switchRefundClassTab(false)
            }
            R.id.btn_order_content_class_sys -> {
                switchRefundClassTab(true)
            }
        }
    }

    /**
     * needReq defaults to true, so a button tap reloads the list; initData passes false to only
     * set the state.
     */
    private fun switchRefundClassTab(isTabSys : Boolean, needReq : Boolean = true) {
        if(isTabSys) {
            changeSysUpdateUI()
            if (needReq) {
                refreshData()
            }
        } else {
            changeBoomUpdateUI()
            if (needReq) {
                refreshData()
            }
        }
    }

    /**
     * The type is set before refreshData runs in switchRefundClassTab, so the reload already uses
     * type 1.
     */
    fun changeSysUpdateUI() {
        mPresenter?.refundListType = 1
        change2Sys()
    }

    fun changeBoomUpdateUI() {
        mPresenter?.refundListType = 2
        change2Boom()
    }

    /**
     * Only the highlight changes here; refundListType is left as it is, unlike changeSysUpdateUI.
     */
    override fun change2Sys() {
        findViewById<TextView>(R.id.btn_order_content_class_boom)?.isSelected = false
        findViewById<TextView>(R.id.btn_order_content_class_sys)?.isSelected = true
    }

    override fun change2Boom() {
        findViewById<TextView>(R.id.btn_order_content_class_boom)?.isSelected = true
        findViewById<TextView>(R.id.btn_order_content_class_sys)?.isSelected = false
    }

    /**
     * 物流信息
     */
    private fun showFlow(orderNo: String?, courseNames: ArrayList<String>) {
        (mContext as? MyOrderActivity)?.showMaterialFlow(orderNo, courseNames)
    }

    //打开订单详情页
    private fun openDetail(orderNo: String?) {
        // Differs from openUselessOrderDetail only in passing 1 here where that method passes 2.
        OrderDetailActivity.startMe(mContext, 1, orderNo)
    }

    //等待支付页
    private fun openWaitPayDetail(orderNo: String?) {
        // The orderNo argument holds the refund number or the order number, depending on the tab.
        val intent = Intent(mContext, WaitPayDetailActivity::class.java)
        intent.putExtra("orderNo", orderNo)
        startActivity(intent)
    }

    //退款详情页
    private fun openRefundDetail(orderNo: String?) {
        val intent = Intent(mContext, RefundDetailActivity::class.java)
        // The same number is sent under the key "refundNo", while the other detail screens use
        // "orderNo".
        intent.putExtra("refundNo", orderNo)
        startActivity(intent)
    }

    //无用订单详情页
    private fun openUselessOrderDetail(orderNo: String?) {
        OrderDetailActivity.startMe(mContext, 2, orderNo)
    }

    //冻结条详情
    private fun openRefundFrozenDetail(orderNo: String?, isFrozen : Boolean = false) {
        // Does nothing when mContext is null. isFrozen is true only for item click code 5.
        mContext?.apply {
            val intent = Intent(mContext, DropCourseInstructionActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("isFrozen", isFrozen)
            startActivity(intent)
        }
    }

    /**
     * On a refresh request, pull-to-refresh is turned off while the exception view shows loading;
     * the later completion callbacks turn it back on. The double bang requires the layout to have
     * an exceptionView.
     */
    override fun onReqStart(isDoRefresh : Boolean) {
        if(isDoRefresh) {
            if(findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)!!.isLoading()) {
                findViewById<SmartRefreshLayout>(R.id.refresh)?.setEnableRefresh(false)
            }
        }
    }

    /**
     * Called once the request ends, whatever the outcome, to remove the overlay from
     * showPageLoading.
     */
    override fun onReqComplete() {
        hidePageLoading()
    }

    /**
     * Both gestures are turned off, so the error view's click is the only manual retry; tab 10
     * also asks the presenter to retry.
     */
    override fun refreshErr() {
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
            finishRefresh(false)
        }
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setError()

        if(mTabStatus == 10) { //补偿重试
            mPresenter?.retry4Refresh()
        }
    }

    /**
     * Refresh stays allowed but load-more is turned off, and the empty image and text are shown.
     * When isClassBoom holds, the sub-tab bar is shown so the other type can still be picked.
     */
    override fun refreshEmpty() {
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            finishRefresh(false)
        }

        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.apply {
            setImageRes(R.drawable.indentshopping_img_state_view_nomore)
            setEmptyVisibility(true, true, false)
            setTextTip(mContext?.getString(R.string.indentshopping_net_state_no_order))
            setOther()
        }

        //如果是报废单有空数据
        if(RefundType.isClassBoom(mTabStatus, mPresenter?.refundListType ?: 1)) {
            showOrHideRefundClassTab(true)
        }
    }

    /**
     * When the presenter has data, the list jumps to its first item so a reload does not keep the
     * old scroll offset.
     */
    override fun refreshFinished() {
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            finishRefresh(true)
        }
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setCorrect()
        if(mPresenter?.checkDadaIsNotNull() == true) {
            findViewById<RecyclerView>(R.id.rv_my_order_content)?.scrollToPosition(0)
        }
    }

    /**
     * A finished load-more turns both gestures back on and marks the exception view as correct.
     */
    override fun loadMoreFinished() {
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            finishLoadMore(true)
        }
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setCorrect()
    }

    /**
     * Load-more stays on after a failure, so pulling up again retries the same request.
     */
    override fun loadMoreErr() {
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            finishLoadMore(false)
        }
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setCorrect()
    }

    /**
     * finishLoadMoreWithNoMoreData sets the footer to its no-more-data state while the gestures
     * stay on.
     */
    override fun loadFinishedWithNoMoreData() {
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            finishLoadMoreWithNoMoreData()
        }
        findViewById<OnlineIShoppingExceptionView>(R.id.exceptionView)?.setCorrect()
    }

    /**
     * The mask covers the list and the whole refresh layout is disabled until hidePageLoading runs
     * from onReqComplete.
     */
    override fun showPageLoading() {
        findViewById<LottieAnimationView>(R.id.my_order_loading)?.apply {
            visibility = View.VISIBLE
            playAnimation()
        }
        findViewById<View>(R.id.my_order_loading_mask)?.visibility = View.VISIBLE
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            isEnabled = false
        }
    }

    private fun hidePageLoading() {
        findViewById<LottieAnimationView>(R.id.my_order_loading)?.apply {
            playAnimation()
            visibility = View.GONE
        }
        findViewById<View>(R.id.my_order_loading_mask)?.visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.refresh)?.apply {
            isEnabled = true
        }
    }

    override fun setWaitPayDotVisibility(visible: Int) {
        (mContext as? MyOrderActivity)?.setWaitPayDotVisibility(visible)
    }

    /**
     * Every full reload goes through here, so the overlay always comes before reqData(true).
     */
    fun refreshData() {
        showPageLoading()
        mPresenter?.reqData(true)
    }

    /**
     * Does nothing outside tab status 5; there it switches to the boom sub-tab and reloads.
     */
    fun switchBoomClassAuto() {
        if(mTabStatus != 5) {
            return
        }
        switchRefundClassTab(false)
    }

    /**
     * Tab status 10 drops the row locally through the presenter, -1 reloads the whole list, and
     * any other tab is left unchanged.
     */
    fun onOrderCanceled(orderNo: String?) {
        when(mTabStatus) {
            10 -> {
                mPresenter?.removeCanceledOrderItem(orderNo)
            }
            -1 -> {
                refreshData()
            }
        }
    }

    /**
     * If no scroll has happened yet, the presenter receives -1 and -1.
     */
    override fun refreshFrozenTime() {
        mPresenter?.refreshFrozenTime(mFirstVisibleItemPos, mlastVisibleItemPos)
    }

    /**
     * Returns 0 when the host is not MyOrderActivity.
     */
    override fun frozenCount() : Int {
        return (mContext as? MyOrderActivity)?.getFrozenCount() ?: 0
    }

    /**
     * Reports userVisibleHint to the presenter rather than any state tracked by this class.
     */
    override fun isFragmentVisible(): Boolean {
        return userVisibleHint
    }

    /**
     * Shows or hides the bar that holds the two sub-tab buttons.
     */
    override fun showOrHideRefundClassTab(isShow: Boolean) {
        findViewById<LinearLayout>(R.id.ll_order_content_tab)?.visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * The dialog is closed only through its button, which calls dismiss on the shared
     * AlertDialogUtil instance.
     */
    private fun showRefundFrozenDialog() {
        val mAlertDialog = AlertDialogUtil.getInstance().create(mContext, AlertDialogUtil.TYPE_DIY, R.layout.indentshopping_dialog_refund_frozen, false, false, 0.83f, 0f, false)

        mAlertDialog?.show(
            object : AlertAbsAdapter() {
                override fun bindListener(listener: View.OnClickListener?) {
                    bindListener(listener, R.id.btn_dialog_refund_frozen_iKnown)
                }

                override fun onClick(view: View?, dialog: AlertDialogUtil?) {
                    when(view?.id){
                        R.id.btn_dialog_refund_frozen_iKnown -> {
                            AlertDialogUtil.getInstance().dismiss()
                        }
                    }
                }

            }
        )
    }

    //解冻成功
    override fun thawRefundSuccess() {
        // The loading dialog from the thaw tap is closed first, then the list reloads and the info
        // dialog opens on top of the overlay.
        dismissLoadingProcessDialog()
        showMessage("解冻成功")
        refreshData()
        showRefundFrozenDialog()
    }

    //解冻失败
    override fun thawRefundErr(errorMessage: String?) {
        // A null or blank server message is replaced by a default retry prompt.
        dismissLoadingProcessDialog()
        showMessage(if(errorMessage.isNullOrBlank()) "解冻失败, 请重试" else errorMessage)
    }

}
