package com.soldador.largeclasshomework.ui.questions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The options of a read-and-fill blank: 10 dp between one option and the next.
 */
class ReadBlankListDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = (10 * view.resources.displayMetrics.density).toInt()
        }
    }
}
