package com.soldador.indentshopping.ui.order.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The layout of a list inside a list row: laid out in full, it never scrolls itself, so the outer list scrolls.
 */
class RvItemLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
