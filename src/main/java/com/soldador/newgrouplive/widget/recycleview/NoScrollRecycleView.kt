package com.soldador.newgrouplive.widget.recycleview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A list that shows all its items at full height and does not scroll itself (its parent scrolls). */
class NoScrollRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private var scrollable = false

    /** A list that scrolls itself (the English dialogue's lines) keeps its given height. */
    fun supportScroll(support: Boolean) {
        scrollable = support
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (scrollable) {
            super.onMeasure(widthSpec, heightSpec)
            return
        }
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
