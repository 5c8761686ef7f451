package com.soldador.newgrouplive.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A space (px) between the items of a linear list: below each item but the last in a vertical list (orientation 1), right of it in a horizontal one (0). */
class LinearItemDecoration(private val space: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        if (last) {
            return
        }
        if (orientation == 1) {
            outRect.bottom = space
        } else {
            outRect.right = space
        }
    }
}
