/*
 * Shows one refund's details: it reads the refund number from the launching intent, inflates a
 * header and a footer view and hands both to the presenter, then asks the presenter to load the
 * refund. The presenter calls back through the contract methods to fill the header text and
 * colours, build the progress timeline in the footer, and hide the cancel button. The header and
 * footer fields stay null until initData runs; the setters use safe calls, so callbacks that
 * arrive earlier change nothing. Cancelling goes through the presenter, and a successful cancel
 * reloads the same refund.
 */
package com.soldador.indentshopping.ui.refund.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.contract.RefundDetailContract
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.mvp.presenter.RefundDetailPresenter
import com.soldador.indentshopping.ui.base.BaseMulitStatusActivity
import com.soldador.indentshopping.ui.refund.detail.adapter.RefundDetailAdapter
import com.soldador.indentshopping.ui.shoppingAddress.activity.MyAddressListActivity
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.ComponentService
import com.solvadex.utils.TypeValue

/**
 * Acts as the contract's view and as the click listener for the title bar and cancel card, routed
 * through onClick.
 */
class RefundDetailActivity() : BaseMulitStatusActivity<RefundDetailPresenter>(), RefundDetailContract.View {

    /**
     * Stays null if the intent has no "refundNo" extra; the load, reload and cancel calls all pass
     * it on unchanged.
     */
    var refundNo: String? = null
    override fun initView(savedInstanceState: Bundle?) = R.layout.indentshopping_activity_refund_detail

    override fun providePresenter(): RefundDetailPresenter {
        return RefundDetailPresenter(this)
    }

    override fun initView() {
        super.initView()
        refundNo = intent.getStringExtra("refundNo")
        findViewById<TextView>(R.id.tv_titleBar_center_text).text = "退款详情"
        findViewById<CardView>(R.id.cardView_close_refund).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_titleBar_left).setOnClickListener(this)
        // The title opens the address list only when the routed module name is exactly
        // "indentshopping".
        if (AxxRouter.getService(ComponentService::class.java).getmoduleName() == "indentshopping"){
            findViewById<TextView>(R.id.tv_titleBar_center_text).setOnClickListener {
                startActivity(Intent(this, MyAddressListActivity::class.java))
            }
        }
    }

    /**
     * The adapter is created first, then the header and footer are added, and only then is the
     * refund requested, so the views the callbacks write into already exist.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mPresenter?.initAdapter()
        mPresenter?.addHeaderView(initHeaderView())
        mPresenter?.addFootView(initFootView())
        mPresenter?.requestIndentDetail(refundNo)
    }

    var tv_refund_progress_hint: TextView? = null
    var tv_refund_detail_header_money: TextView? = null
    var rl_refund_progress_hint: RelativeLayout? = null
    var tv_refund_detail_header_way: TextView? = null
    var iv_trumpet: ImageView? = null

    fun initHeaderView(): View {
        // Inflated with a null parent, so the root element's layout attributes from the XML are
        // not applied at this point.
        var headerView = LayoutInflater.from(this).inflate(R.layout.indentshopping_header_refund_detail, null)
        tv_refund_progress_hint = headerView.findViewById(R.id.tv_refund_progress_hint)
        tv_refund_detail_header_money = headerView.findViewById(R.id.tv_refund_detail_header_money)
        rl_refund_progress_hint = headerView.findViewById(R.id.rl_refund_progress_hint)
        tv_refund_detail_header_way = headerView.findViewById(R.id.tv_refund_detail_header_way)
        iv_trumpet = headerView.findViewById(R.id.iv_trumpet)
        return headerView
    }


    /**
     * Container for the progress timeline; showRefundProgress clears and refills it.
     */
    var ll_refund_progress: LinearLayout? = null
    fun initFootView(): View {
        var footerView = LayoutInflater.from(this).inflate(R.layout.indentshopping_refund_detail_footview, null)
        ll_refund_progress = footerView.findViewById(R.id.ll_refund_progress)

        return footerView

    }

    override fun refreshHeaderView() {
        super.refreshHeaderView()
    }

    override fun refreshFooterView() {
        super.refreshFooterView()
    }

    /**
     * Both branches set the text colour, background and icon, so a header reused across reloads
     * switches cleanly between the refused and the normal look.
     */
    override fun refundStatusTitle(refundStatus: String, isDeepMode: Boolean) {

        //退款进度提示文字

        tv_refund_progress_hint?.text = refundStatus

        //如果退款状态是被拒绝
        if (isDeepMode) {

            tv_refund_progress_hint?.setTextColor(resources.getColor(R.color.indentshopping_base_text11))
            rl_refund_progress_hint?.setBackgroundColor(resources.getColor(R.color.indentshopping_base_color5))
            iv_trumpet?.setImageResource(R.drawable.indentshopping_trumpet_refuse)

        } else {

            iv_trumpet?.setImageResource(R.drawable.indentshopping_trumpet)
            rl_refund_progress_hint?.setBackgroundColor(resources.getColor(R.color.indentshopping_base_color4))
            tv_refund_progress_hint?.setTextColor(resources.getColor(R.color.indentshopping_base_text4))

        }
    }

    override fun refreshRefundMoneyHeader(refundMoney: String) {
        tv_refund_detail_header_money?.text = refundMoney
    }

    override fun refreshRefundPayHeader(refundPay: String) {
        tv_refund_detail_header_way?.text = refundPay
    }

    override fun showRefundProgress(refundProgressInfo: MutableList<RefundDetailEntity.RefundProgressVosBean>) {

        // Clearing first keeps reloads, such as the one after a cancel, from stacking a second
        // copy of the timeline.
        ll_refund_progress?.removeAllViews()
        refundProgressInfo.forEachIndexed { index, it ->

            var progressItemView = LayoutInflater.from(this).inflate(R.layout.indentshopping_refund_progress_item, null)
            var iv_refund_progress_check = progressItemView.findViewById<ImageView>(R.id.iv_refund_progress_check)
            var iv_refund_progress_uncheck = progressItemView.findViewById<ImageView>(R.id.iv_refund_progress_uncheck)
            var tv_refund_progress_title = progressItemView.findViewById<TextView>(R.id.tv_refund_progress_title)
            var tv_refund_progress_description = progressItemView.findViewById<TextView>(R.id.tv_refund_progress_description)
            var tv_refund_progress_time = progressItemView.findViewById<TextView>(R.id.tv_refund_progress_time)
            val refund_progress_line_top = progressItemView.findViewById<View>(R.id.refund_progress_line_white_top)
            val line_whole = progressItemView.findViewById<View>(R.id.line_whole)
            tv_refund_progress_title.text = it.title
            tv_refund_progress_description.text = it.content
            tv_refund_progress_time.text = it.time
            // The first node has no line above it; every later node colours its top segment from
            // the previous item's highlight. For highlights [1, 0, 0], item 1's top line gets
            // divider6 and item 2's gets divider2.
            if (index == 0) {
                refund_progress_line_top.visibility = View.GONE

            } else {
                refund_progress_line_top.visibility = View.VISIBLE
                if (refundProgressInfo[index - 1].highlight == 1) {
                    refund_progress_line_top?.setBackgroundColor(resources.getColor(R.color.indentshopping_divider6))
                } else {
                    refund_progress_line_top?.setBackgroundColor(resources.getColor(R.color.indentshopping_divider2))

                }
            }

            // The last node hides its line so the timeline ends at that node. Its colour is still
            // set below but is not seen.
            if ((index==refundProgressInfo.size - 1)){
                line_whole.visibility = View.GONE
            }
            // Only highlight 1 shows the check icon; any other value shows the uncheck icon.
            // INVISIBLE rather than GONE keeps the icon's space, so nodes stay aligned.
            if (it.highlight == 1) {
                iv_refund_progress_check?.visibility = View.VISIBLE
                iv_refund_progress_uncheck?.visibility = View.INVISIBLE
                line_whole.setBackgroundColor(resources.getColor(R.color.indentshopping_divider6))
            } else {
                iv_refund_progress_check?.visibility = View.INVISIBLE
                iv_refund_progress_uncheck?.visibility = View.VISIBLE
                line_whole.setBackgroundColor(resources.getColor(R.color.indentshopping_divider2))
            }


            ll_refund_progress?.addView(progressItemView)
            // Size the connecting line to the item's measured height once it is laid out
            progressItemView.viewTreeObserver.addOnPreDrawListener(object:ViewTreeObserver.OnPreDrawListener{

                override fun onPreDraw(): Boolean {
                    // The line is 0.5 dp wide, as tall as the item minus 6 dp, pinned to the
                    // bottom, with a 29 dp left margin. If dp2px(6f) gives 12, a 120 px item gets
                    // a 108 px line.
                    val  parm = RelativeLayout.LayoutParams(TypeValue.dp2px(0.5f),progressItemView.measuredHeight-TypeValue.dp2px(6f))
                    parm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    parm.leftMargin = TypeValue.dp2px(29f)
                    line_whole.layoutParams = parm




                    // The listener stays registered while the measured height is 0, so the
                    // parameters are reapplied on each pre-draw until a real height is known; it
                    // is removed after the first non-zero pass.
                    if (progressItemView.measuredHeight != 0) {
                        progressItemView.viewTreeObserver.removeOnPreDrawListener(this)


                    }

                    // Returning true lets the current frame draw.
                    return true
                }
            })

        }


    }

    /**
     * Removes the cancel card from layout entirely.
     */
    override fun hindCancelRefundButton() {
        findViewById<CardView>(R.id.cardView_close_refund).visibility = View.GONE
    }

    /**
     * Reloads with the same refund number so the header, timeline and button reflect the new
     * status.
     */
    override fun closeRefundSuccess() {
        toastCenter(Utils.getApp(), "取消退款成功")
        mPresenter?.requestIndentDetail(refundNo)
    }

    /**
     * The container that the multi-status base activity uses for its content view.
     */
    override fun bindContainer(): ViewGroup {
        return findViewById<RelativeLayout>(R.id.rl_mulit_contentview)
    }

    /**
     * A fresh vertical layout manager is set every time an adapter is bound.
     */
    override fun bindAdapter(adapter: RefundDetailAdapter?) {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_refund_detail).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_refund_detail).adapter = adapter
    }

    /**
     * The base handler runs first. The back area finishes the screen, and the cancel card asks the
     * presenter to cancel this refund.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id){
            R.id.ll_titleBar_left -> finish()
            R.id.cardView_close_refund -> {
                mPresenter?.cancelRefund(refundNo)
            }
        }
    }

    /**
     * Re-requests the same refund number, using the same path as the first load.
     */
    override fun refreshData() {
        mPresenter?.requestIndentDetail(refundNo)
    }
}
