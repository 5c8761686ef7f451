/*
 * Shows a small tip popup placed just above an anchor view. The base popup inflates the layout
 * named by getLayout, and initView looks up the tip text and its container. show reads the
 * anchor's position in the window and places the popup above it with fixed dp offsets. If the
 * container has not been measured yet, a fixed fallback height is used. dismissPopWindow closes
 * the popup only while it is showing.
 */
package com.soldador.newgrouplive.ui.room.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.ui.room.popwindow.base.BasePopupWindow
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

/**
 * 标记问题
 */
class MarkQuestionPopupWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {


    private var mTvTip: TextView? = null

    private var markContainer: FrameLayout? = null

    override fun getLayout(): Int {

        return R.layout.newlive_popup_mark_question_layout
    }

    override fun initView(view: View?) {
        super.initView(view)
        mTvTip = view?.findViewById(R.id.tv_mqTip)
        markContainer = view?.findViewById(R.id.mark_container)

    }

    override fun initListener() {
        super.initListener()
    }

    override fun onClick(v: View?) {
    }

    /**
     * 关闭弹窗
     */
    fun dismissPopWindow() {
        // dismiss is only called while the popup is visible, so calling this on a closed popup
        // does nothing.
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * local is filled in place with the anchor's window x and y, so it needs at least two slots,
     * and the caller can read the coordinates afterwards.
     */
    fun show(local: IntArray, baseView: View?) {
        if (rootView == null || baseView == null) return

        baseView.getLocationInWindow(local)

        mTvTip?.run {
            this.setPadding(
                ScreenDisplayUtil.dip2px(mContext, 4f),
                ScreenDisplayUtil.dip2px(mContext, 2f),
                ScreenDisplayUtil.dip2px(mContext, 4f),
                ScreenDisplayUtil.dip2px(mContext, 2f)
            )
        }


        // 获取弹窗的高度，用于计算弹窗的位置
        val rootViewHeight: Int =
            if (ScreenDisplayUtil.isPad(mContext)) ScreenDisplayUtil.dip2px(mContext, 40f) else ScreenDisplayUtil.dip2px(
                mContext,
                32f
            )

        // popupWindow 的偏移量
        var yOff = 0
        var xOff = 0
        if (ScreenDisplayUtil.isPad(mContext)) { // 平板
            yOff = ScreenDisplayUtil.dip2px(mContext, 4f)
            xOff = ScreenDisplayUtil.dip2px(mContext, 0f)
        } else {
            yOff = ScreenDisplayUtil.dip2px(mContext, 4f)
            xOff = ScreenDisplayUtil.dip2px(mContext, 4f)
        }
        val measuredHeight = markContainer?.measuredHeight
        // 控件不可见时没有测量高度，此时使用上面的默认高度
        val tempMeasuredHeight = if (measuredHeight == 0 || measuredHeight == null) rootViewHeight else measuredHeight
        showAtLocation(baseView, Gravity.NO_GRAVITY, local[0] + xOff, local[1] - tempMeasuredHeight - yOff)

    }

    fun setText(tip: String) {
        mTvTip?.text = tip
    }

    fun setTextSize(size: Float) {
        mTvTip?.textSize = size
    }

}
