package com.soldador.axxolcomm.media.gallery.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 图片网格的行间距：除第一行外，每格上方留 spacing（px）；列间距由 GalleryListAdapter 按列设置。
 */
class GalleryItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position >= spanCount) spacing else 0, 0, 0)
    }
}
