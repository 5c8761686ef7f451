package com.soldador.newgrouplive.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces around each item of a list, in px, by the keys "left_decoration", "top_decoration",
 * "right_decoration" and "bottom_decoration"; a key not given leaves that side at 0.
 */
class RecyclerViewSpacesItemDecoration(private val spaces: HashMap<String, Any>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space("left_decoration")
        outRect.top = space("top_decoration")
        outRect.right = space("right_decoration")
        outRect.bottom = space("bottom_decoration")
    }

    private fun space(key: String): Int = (spaces[key] as? Number)?.toInt() ?: 0
}
