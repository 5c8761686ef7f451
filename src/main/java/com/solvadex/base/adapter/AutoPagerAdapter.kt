package com.solvadex.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class AutoPagerAdapter(private val mViews: List<View>) : PagerAdapter() {
    private var itemClickListener: OnItemClickListener? = null

    val size: Int
        get() = mViews.size

    /**
     * With more than one view the pager reports Integer.MAX_VALUE pages so swiping never ends;
     * positions wrap by modulo, e.g. 3 views, position 7 shows view 1.
     */
    override fun getCount(): Int = if (mViews.size > 1) Integer.MAX_VALUE else mViews.size

    /**
     * Views are reused across positions, so nothing is removed here; instantiateItem detaches a
     * view before adding it again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // nothing
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = getViewAtPosition(position)
        // One view serves many positions, and addView throws for a view that already has a parent.
        if (view.parent != null && view.parent == container) {
            container.removeView(view)
        }
        container.addView(view)
        view.setOnClickListener {
            if (itemClickListener != null) {
                // Reports the index into mViews, not the virtual pager position.
                itemClickListener!!.onItemClick(position % size)
            }
        }
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    private fun getViewAtPosition(position: Int): View {
        return mViews[position % size]
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
