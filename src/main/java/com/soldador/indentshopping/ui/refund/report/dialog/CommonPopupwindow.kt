package com.soldador.indentshopping.ui.refund.report.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

/**
 * A popup window over an activity, built with [Builder]: its content layout, size, animation and how much the page
 * behind it dims while it shows.
 */
class CommonPopupwindow private constructor(private val builder: Builder) {

    private val contentView: View = LayoutInflater.from(builder.context).inflate(builder.layoutId, null)
    private val popupWindow = PopupWindow(contentView, builder.width, builder.height, builder.focusable)

    init {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = builder.outsideCancel
        if (builder.animationStyle != 0) {
            popupWindow.animationStyle = builder.animationStyle
        }
        popupWindow.setOnDismissListener { setWindowAlpha(1f) }
    }

    fun getItemView(viewId: Int): View? = contentView.findViewById(viewId)

    /**
     * Shows the popup over the page (the activity whose layout is rootLayoutId) at gravity.
     */
    fun showAtLocation(rootLayoutId: Int, gravity: Int, x: Int, y: Int) {
        val activity = builder.context ?: return
        setWindowAlpha(builder.backgroundAlpha)
        popupWindow.showAtLocation(activity.window.decorView, gravity, x, y)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = builder.alphaActivity?.window ?: return
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    class Builder {
        internal var context: Activity? = null
        internal var layoutId = 0
        internal var animationStyle = 0
        internal var width = 0
        internal var height = 0
        internal var focusable = false
        internal var outsideCancel = true
        internal var alphaActivity: Activity? = null
        internal var backgroundAlpha = 1f

        fun setContext(context: Activity) = apply { this.context = context }
        fun setContentView(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setAnimationStyle(style: Int) = apply { this.animationStyle = style }
        fun setwidth(width: Int) = apply { this.width = width }
        fun setheight(height: Int) = apply { this.height = height }
        fun setFouse(focusable: Boolean) = apply { this.focusable = focusable }
        fun setOutSideCancel(cancel: Boolean) = apply { this.outsideCancel = cancel }
        fun setBackGroudAlpha(activity: Activity, alpha: Float) = apply {
            this.alphaActivity = activity
            this.backgroundAlpha = alpha
        }

        fun builder(): CommonPopupwindow = CommonPopupwindow(this)
    }
}
