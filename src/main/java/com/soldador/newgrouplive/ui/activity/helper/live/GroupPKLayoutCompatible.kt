/*
 * Resizes an avatar image, its enclosing column and a name label, using ScreenDisplayUtil.isPad to
 * choose between two fixed dp and sp sizes for tablets and phones. Each method edits the view's
 * existing LinearLayout.LayoutParams in place, so every view passed in must already be a child of
 * a LinearLayout or the cast throws.
 */
package com.soldador.newgrouplive.ui.activity.helper.live

import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

object GroupPKLayoutCompatible {

    /**
     * The column width matches the avatar size set by adjustSettlementHeadImage, 96dp on a pad and
     * 48dp otherwise, and its height is left untouched.
     */
    fun adjustSettlementHeadParentLayout(context: Context, linearLayout: LinearLayout) {
        val linearLayoutParams = linearLayout.layoutParams as LinearLayout.LayoutParams
        linearLayoutParams.width =
            if (ScreenDisplayUtil.isPad(context)) ScreenDisplayUtil.dip2px(context, 96f) else ScreenDisplayUtil.dip2px(
                context,
                48f
            )
    }

    /**
     * On a pad the label gets a 32dp bottom margin and 18sp text, and otherwise 15dp and 10sp.
     */
    fun adjustSettlementNickName(context: Context, tvName: TextView) {
        val linearLayoutParams = tvName.layoutParams as LinearLayout.LayoutParams
        if (ScreenDisplayUtil.isPad(context)) {
            linearLayoutParams.bottomMargin = ScreenDisplayUtil.dip2px(context, 32f)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        } else {
            linearLayoutParams.bottomMargin = ScreenDisplayUtil.dip2px(context, 15f)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        }
    }

    fun adjustSettlementHeadImage(context: Context, headImage: ImageView) {
        val linearLayoutParams = headImage.layoutParams as LinearLayout.LayoutParams
        if (ScreenDisplayUtil.isPad(context)) {
            linearLayoutParams.width = ScreenDisplayUtil.dip2px(context, 96f)
            linearLayoutParams.height = ScreenDisplayUtil.dip2px(context, 96f)
        } else {
            linearLayoutParams.height = ScreenDisplayUtil.dip2px(context, 48f)
            linearLayoutParams.width = ScreenDisplayUtil.dip2px(context, 48f)
        }
    }
}
