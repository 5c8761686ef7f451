/*
 * Builds a parcel-tracking card: a header with carrier name and tracking code plus a copy button,
 * above a vertical timeline held in ll_follow_progress. After construction, showfollowProgress
 * fills the timeline in a fixed order: an optional address row, one row per ExpressDetail, then a
 * fold footer, which is always the last child. Each call appends rows and does not clear earlier
 * ones. Folding hides every child except indices 0, 1 and the last one. The current fold state is
 * read back from the down-arrow's visibility, so onClick and addBottomFoldView must keep the two
 * arrows in step.
 */
package com.soldador.indentshopping.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.indentshopping.R
import com.soldador.indentshopping.mvp.model.entity.ExpressDetail
import com.blankj.utilcode.util.ClipboardUtils
import com.solvadex.utils.TypeValue

/**
 * 物流单
 */
class OrderFollowCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    var tv_express_company: TextView? = null
    var tv_follow_code: TextView? = null
    var tv_copy: TextView? = null
    var ll_follow_progress: LinearLayout? = null
    var rl_fold_card_container: RelativeLayout? = null
    var tv_card_fold_status: TextView? = null
    var iv_arrow_down: ImageView? = null
    var iv_arrow_up: ImageView? = null
    init {
        background = resources.getDrawable(R.drawable.indentshopping_shape_white_radio12)
        // Attaching to this view puts the header and ll_follow_progress inside the card, so the
        // lookups below can find them.
        val root =
            LayoutInflater.from(context).inflate(R.layout.indentshopping_follow_card_view, this, true)
        tv_express_company = root.findViewById(R.id.tv_express_company)
        tv_follow_code = root.findViewById(R.id.tv_follow_code)
        tv_copy = root.findViewById(R.id.tv_copy)
        ll_follow_progress = root.findViewById(R.id.ll_follow_progress)
        tv_copy?.setOnClickListener(this)
    }

    /**
     * 显示物流进度
     * @param expressCompany String?
     * @param orderCode String?
     * @param orderAddress String?
     * @param processInfos List<ExpressDetail>?
     * @param isFold Boolean
     */
    fun showfollowProgress(
        expressCompany: String?,
        orderCode: String?,
        orderAddress: String?,
        processInfos: List<ExpressDetail>?,
        isFold: Boolean
    ) {
        tv_express_company?.text = expressCompany
        //订单号
        tv_follow_code?.text = orderCode
        // The address row must be added before the detail rows, because each detail row picks its
        // connector line from the current child count.
        if (null != orderAddress) {
            addAddressView(orderAddress)
        }

        processInfos?.forEachIndexed { index, expressDetail ->
            addFollowCardInfo(expressDetail,index,processInfos)
        }

        // The footer is appended after all rows, which keeps it at the last index that the fold
        // helpers skip.
        addBottomFoldView(isFold)
        //默认折叠
        if (isFold) {
            cardInfoFold()
        }
    }

    //添加状态可展开view
    private fun addFollowCardInfo(expressDetail: ExpressDetail,index:Int,processInfos: List<ExpressDetail>) {
        var view =
            LayoutInflater.from(context).inflate(R.layout.indentshopping_follow_progress_item, null)
        val ivCheck = view.findViewById<ImageView>(R.id.iv_follow_progress_check)
        val tvUnCheck = view.findViewById<ImageView>(R.id.iv_follow_progress_uncheck)
        val tvStatus = view.findViewById<TextView>(R.id.tv_follow_progress_title)
        val tvDesc = view.findViewById<TextView>(R.id.tv_follow_progress_description)
        val tvTime = view.findViewById<TextView>(R.id.tv_follow_progress_time)
        val tv_follow_adress = view.findViewById<TextView>(R.id.tv_follow_adress)
        val whiteLineTop = view.findViewById<View>(R.id.follow_progress_line_white_top)
        val whiteLineWhole = view.findViewById<View>(R.id.line_whole)
        val status = mappingStatus(expressDetail.state)
        tvStatus.text = status
        tvDesc.text = expressDetail.context
        tvTime.text = expressDetail.time

        // The top connector is shown whenever a row is already above this one. For example, with
        // an address row present, even the index-0 detail row gets it.
        if (ll_follow_progress?.childCount != 0) {
            whiteLineTop.visibility = VISIBLE
        } else {
            whiteLineTop.visibility = GONE
        }

        //最后一项
        if (index == processInfos.size - 1){
            whiteLineWhole.visibility = GONE
        }

        tv_follow_adress.visibility = GONE

        tvStatus.visibility = VISIBLE
        tvDesc.visibility = VISIBLE
        tvTime.visibility = VISIBLE
        // Repeated titles are hidden: if two adjacent entries map to the same label (states "0"
        // and "1" give the same text), only the first shows it.
        if (index > 0) {
            tvStatus.visibility = if (status == mappingStatus(processInfos[index - 1].state)) {
                GONE
            } else {
                VISIBLE
            }
        }

        // Only the index-0 entry gets the checked marker; all later entries show the unchecked
        // one.
        if (index == 0) {
            ivCheck.visibility = VISIBLE
            tvUnCheck.visibility = INVISIBLE
        } else {
            ivCheck.visibility = INVISIBLE
            tvUnCheck.visibility = VISIBLE
        }
        ll_follow_progress?.addView(view)

        // Row height is only known after layout, so the connector is sized in a pre-draw pass.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The connector is 0.5dp wide and 6dp shorter than the row. A row measured at
                // 100px with 6dp = 18px gets an 82px line, aligned to the bottom and 25dp from the
                // left.
                val params = RelativeLayout.LayoutParams(TypeValue.dp2px(0.5F), (view.measuredHeight - TypeValue.dp2px((8-2).toFloat())))
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.leftMargin = TypeValue.dp2px(25F)
                whiteLineWhole.layoutParams = params

                // The listener stays registered until a non-zero height has been measured, so a
                // pass before layout is retried on the next frame. Returning true lets that frame
                // draw.
                if (view.measuredHeight != 0) {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }

        })

    }

    /**
     * The clickable footer's views are kept in fields so onClick can flip its label and arrows
     * later.
     */
    private fun addBottomFoldView(fold: Boolean) {
        var view =
            LayoutInflater.from(context).inflate(R.layout.indentshopping_follow_fold_view, null)
        rl_fold_card_container = view.findViewById(R.id.rl_fold_card_container)
        tv_card_fold_status = view.findViewById(R.id.tv_card_fold_status)
        iv_arrow_down = view.findViewById(R.id.iv_arrow_down)
        iv_arrow_up = view.findViewById(R.id.iv_arrow_up)
        // The initial label and arrow match isFold. The down arrow being visible is what onClick
        // later reads as "collapsed".
        if (fold) {
            tv_card_fold_status?.text = "展开全部"
            iv_arrow_down?.visibility = VISIBLE
            iv_arrow_up?.visibility = GONE
        } else {
            tv_card_fold_status?.text = "收起"
            iv_arrow_down?.visibility = GONE
            iv_arrow_up?.visibility = VISIBLE
        }
        rl_fold_card_container?.setOnClickListener(this)
        ll_follow_progress?.addView(view)
    }

    //添加收货地址view （特殊的 状态可展开view）
    private fun addAddressView(orderAddress: String) {
        var view =
            LayoutInflater.from(context).inflate(R.layout.indentshopping_follow_progress_item, null)
        val ivCheck = view.findViewById<ImageView>(R.id.iv_follow_progress_check)
        val tvUnCheck = view.findViewById<ImageView>(R.id.iv_follow_progress_uncheck)
        val tvStatus = view.findViewById<TextView>(R.id.tv_follow_progress_title)
        val tvDesc = view.findViewById<TextView>(R.id.tv_follow_progress_description)
        val tvTime = view.findViewById<TextView>(R.id.tv_follow_progress_time)
        val tvFollowAddress = view.findViewById<TextView>(R.id.tv_follow_adress)
        val whiteLineTop = view.findViewById<View>(R.id.follow_progress_line_white_top)
        val whiteLineWhole = view.findViewById<View>(R.id.line_whole)

        whiteLineTop.visibility = GONE

        // Detail rows leave this view hidden, so only this row shows address text.
        tvFollowAddress.setTextColor(resources.getColor(R.color.indentshopping_text999))

        tvFollowAddress.text = "[收货地址] $orderAddress"

        tvFollowAddress.visibility = VISIBLE


        tvStatus.visibility = GONE
        tvDesc.visibility = GONE
        tvTime.visibility = GONE
        ivCheck.visibility = VISIBLE
        tvUnCheck.visibility = INVISIBLE

        ivCheck.setImageResource(R.drawable.indentshopping_address_logo)

        ll_follow_progress?.addView(view)

        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val params = RelativeLayout.LayoutParams(TypeValue.dp2px(0.5F), (view.measuredHeight - TypeValue.dp2px((8-2).toFloat())))
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.leftMargin = TypeValue.dp2px(25F)
                whiteLineWhole.layoutParams = params

                if (view.measuredHeight != 0) {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }

        })

    }

    //物流节点折叠，只显示第一、第二、最后一项结点
    private fun cardInfoFold() {
        // Index 0 is the address row when one was added (otherwise the first detail), index 1 is
        // the next row, and the last child is the footer. With six children, indices 2 to 4 are
        // hidden.
        val childCount = ll_follow_progress?.childCount ?: 0
        for (i in 0 until childCount) {
            if(i == 0 || i == 1 || i == childCount -1){
                continue
            }
            ll_follow_progress?.getChildAt(i)?.visibility = GONE
        }
    }

    //物流状态映射
    private fun mappingStatus(state: String): String {
        // Several codes share one label. Any code not listed falls through to the default label.
        when (state) {
            "0" -> return "派送中"
            "1" -> return "派送中"
            "2" -> return "疑难"
            "3" -> return "已签收"
            "4" -> return "退签"
            "5" -> return "待取件"
            "6" -> return "退回中"
            "7" -> return "派送中"
            "10" -> return "派送中"
            "11" -> return "派送中"
            "12" -> return "派送中"
            "13" -> return "派送中"
            "14" -> return "拒签"
            else -> return "未知"
        }
    }

    /**
     * Mirrors cardInfoFold with the same skipped indices, restoring every middle row.
     */
    private fun cardInfoUnfold() {
        val childCount = ll_follow_progress?.childCount ?: 0
        for (i in 0 until childCount) {
            if(i == 0 || i == 1 || i == childCount -1){
                continue
            }
            ll_follow_progress?.getChildAt(i)?.visibility = VISIBLE
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.tv_copy) {
            ClipboardUtils.copyText(tv_follow_code?.text.toString())
            Utils.getApp().toastCenter("订单号已复制到剪切板")
        } else if (view?.id == R.id.rl_fold_card_container) {
            // Rows are always shown first. The collapse branch below then hides them again, so
            // both branches end in a consistent state.
            cardInfoUnfold()
            // A visible down arrow means the card is collapsed, so this click expands it and swaps
            // the arrows.
            if (iv_arrow_down?.visibility == VISIBLE) {
                tv_card_fold_status?.text = "收起全部"
                iv_arrow_down?.visibility = GONE
                iv_arrow_up?.visibility = VISIBLE
            } else {
                cardInfoFold()
                tv_card_fold_status?.text = "展开全部"
                iv_arrow_down?.visibility = VISIBLE
                iv_arrow_up?.visibility = GONE

            }
        }

    }
}
