/*
 * Shows shipment tracking for an order. initData sets the title, reveals the card container and
 * asks the presenter for data. The presenter then appends content to ll_order_follow_view, in
 * whatever order it chooses, by calling addTitleView, addFllowInfoView and addNoDeliverView, each
 * adding one view with a 16dp top margin. refreshData clears that container before requesting
 * again. bindContainer hands the base class the frame that holds the multi-status views.
 */
package com.soldador.indentshopping.ui.order.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.OrderFollowContract
import com.soldador.indentshopping.mvp.model.entity.ExpressDetail
import com.soldador.indentshopping.mvp.presenter.OrderFollowPresenter
import com.soldador.indentshopping.ui.base.BaseMulitStatusActivity
import com.soldador.indentshopping.weiget.OrderFollowCardView
import com.solvadex.utils.TypeValue

class OrderFollowActivity : BaseMulitStatusActivity<OrderFollowPresenter>(), OrderFollowContract.View {
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.indentshopping_activity_order_follow

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_titleBar_center_text).text = "物流查询"
        findViewById<LinearLayout>(R.id.ll_order_follow_view).visibility = View.VISIBLE
        mPresenter?.requestInfo()
    }

    override fun initView() {
        super.initView()
        // Tapping the left title-bar area closes the screen.
        findViewById<LinearLayout>(R.id.ll_titleBar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun bindContainer(): ViewGroup {
        return findViewById<FrameLayout>(R.id.muilt_view_container)
    }

    override fun refreshData() {
        // Without clearing first, a refresh would append a second copy of every title and card.
        findViewById<LinearLayout>(R.id.ll_order_follow_view).removeAllViews()
        mPresenter?.requestInfo()
    }

    override fun providePresenter(): OrderFollowPresenter = OrderFollowPresenter(this)

    override fun addTitleView(courseName: String) {
        var titleView = TextView(this)
        titleView.setText(courseName)
        titleView.setTextSize(16f)
        titleView.setTextColor(resources.getColor(R.color.indentshopping_text222))
        // A freshly created view has no layout params, so the cast yields null. Full-width,
        // wrap-height params are then created and given the 16dp top margin.
        var layoutParams = titleView.layoutParams as (FrameLayout.LayoutParams)?
        if (layoutParams == null) {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        layoutParams.topMargin = TypeValue.dp2px(16f)
        titleView.layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.ll_order_follow_view).addView(titleView)
    }

    override fun addFllowInfoView(expressCompany: String?, orderCode: String?, orderAddress: String?, processInfos: MutableList<ExpressDetail>?, isFold: Boolean) {
        val orderFollowCard = OrderFollowCardView(this)
        // Same layout-params fallback as addTitleView. The card fills itself through
        // showfollowProgress, and isFold is passed through unchanged.
        var layoutParams = orderFollowCard.layoutParams as (FrameLayout.LayoutParams)?
        if (layoutParams == null) {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        layoutParams.topMargin = TypeValue.dp2px(16f)
        orderFollowCard.layoutParams = layoutParams
        orderFollowCard.showfollowProgress(expressCompany, orderCode, orderAddress, processInfos, isFold)
        findViewById<LinearLayout>(R.id.ll_order_follow_view)?.addView(orderFollowCard)
    }

    override fun addNoDeliverView() {
        // Inflating with a null parent leaves the root without layout params, so the fallback
        // applies and gives this view a fixed 64dp height.
        val deliverView = layoutInflater.inflate(R.layout.indentshopping_follow_no_send_view, null)
        var layoutParams = deliverView.layoutParams as (FrameLayout.LayoutParams)?
        if (layoutParams == null) {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, TypeValue.dp2px(64f))
        }
        layoutParams.topMargin = TypeValue.dp2px(16f)
        deliverView.layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.ll_order_follow_view)?.addView(deliverView)
    }
}
