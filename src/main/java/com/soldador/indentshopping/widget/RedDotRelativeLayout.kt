/*
 * Routes alpha changes on this layout to its direct children: TextView children take the given
 * alpha, and every other child is set back to full opacity. super is not called, so the layout's
 * own alpha stays unchanged.
 */
package com.soldador.indentshopping.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

class RedDotRelativeLayout  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    override fun setAlpha(alpha: Float) {
        val num = childCount
        for (i in 0 until num) {
            getChildAt(i).run {
                if (this is TextView) {
                    this.alpha = alpha
                } else {
                    this.alpha = 1f
                }
            }
        }
    }

}
