/*
 * A horizontally scrolling strip of item views, each built by a caller-supplied Convert, that
 * follows a ViewPager. It slides the indicatorBottom view and scrolls itself so both stay centred
 * on the pager's current offset. setViewPager adds a listener that first forwards every callback
 * to the single listener given through addOnPageChangeListener and then repositions. setNewData
 * fills indicatorGroup and sets mTotal, which the scroll maths uses to spot the last item. The
 * forwarded listener is read at callback time, so it may be set before or after setViewPager.
 */
package com.soldador.largeclasshomework.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.soldador.largeclasshomework.R
import com.solvadex.utils.TypeValue

class LcAnalysisPagerIndicator : HorizontalScrollView {

    /**
     * Item count from the last setNewData call; it stays 0 until then.
     */
    private var mTotal = 0
    private var mViewPager: ViewPager? = null
    private var mOnPageChangeListener: ViewPager.OnPageChangeListener? = null

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize()
    }

    private fun initialize() {
        isHorizontalScrollBarEnabled = false
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        // Inflating with this as root attaches the layout, so indicatorGroup and indicatorBottom
        // can later be found by findViewById.
        layoutInflater?.inflate(
            R.layout.largeclasshomework_layout_view_analysis_indicator,
            this
        )
    }

    fun setViewPager(viewPager: ViewPager?) {
        mViewPager = viewPager
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var lastPost = 0

            override fun onPageScrollStateChanged(state: Int) {
                mOnPageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                mOnPageChangeListener?.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
                val total = mTotal
                val diff = Math.abs(position - lastPost)
                val next = if (diff > 0 && lastPost != total - 1) {
                    lastPost + 1
                } else position
                val currentChild = findViewById<LinearLayout>(R.id.indicatorGroup)?.getChildAt(position)
                currentChild?.let { child ->
                    // The last item has no following neighbour, so it is measured against itself
                    var post = position
                    if (position != total - 1) {
                        post += 1
                    }
                    var nextChild = findViewById<LinearLayout>(R.id.indicatorGroup)?.getChildAt(post)
                    nextChild?.let { nextChild ->

                        val totalCenterX: Float =
                            (child.width + nextChild.width) / 2f
                        val rlCenterX: Float =
                            child.left + child.width / 2f + totalCenterX * positionOffset

                        // Shifts the underline so its centre sits on rlCenterX; if the underline
                        // view is missing, its width counts as 0.
                        findViewById<View>(R.id.indicatorBottom)?.translationX =
                            rlCenterX - (findViewById<View>(R.id.indicatorBottom)?.width ?: 0) * 1f / 2
                        // Scrolls so that rlCenterX lands in the middle of this view;
                        // HorizontalScrollView limits the value to its scroll range.
                        scrollTo((rlCenterX - width / 2f).toInt(), 0)
                        // Updated only when both the current child and the next child exist.
                        lastPost = position
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                mOnPageChangeListener?.onPageSelected(position)
            }

        })
    }

    fun addOnPageChangeListener(onPageChangeListener: ViewPager.OnPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener
    }


    /**
     * Throws on null input. Each item view is appended to indicatorGroup and tagged with its
     * index, which the shared click listener relies on.
     */
    fun <T> setNewData(data: List<T>?, convert: Convert<T>?) {
        if (convert == null) {
            throw IllegalArgumentException("convert must not be null!!!")
        }
        if(data == null){
            throw IllegalArgumentException("indicator's data must not be null!!!")
        }

        val layoutInflater = LayoutInflater.from(context)
        mTotal = data.size
        val total = data.size
        var view: View
        val onclickListener = OnClickListener { v ->
            val position = v.tag as Int
            setCurrentItem(position, true)
            convert.onClickedItem(v, data, position)
        }
        val margin = TypeValue.dp2px(10f)
        for (i in 0 until total) {
            // The group is passed as the parent so the Convert can inflate with its layout params;
            // the view is added to the group right after.
            view =
                convert.convert(layoutInflater, findViewById(R.id.indicatorGroup), data[i], i)
            view.tag = i
            view.setOnClickListener(onclickListener)
            findViewById<LinearLayout>(R.id.indicatorGroup)?.addView(view)
            // The params are read after addView, by which point LinearLayout has given the child
            // LinearLayout.LayoutParams.
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            // The first item gets a start margin and the last an end margin; a single item gets
            // both.
            if (i == 0) {
                layoutParams.marginStart = margin
            }
            if (i == mTotal - 1) {
                layoutParams.marginEnd = margin
            }
        }
    }

    /**
     * Does nothing until setViewPager has supplied a pager.
     */
    fun setCurrentItem(position: Int) {
        mViewPager?.setCurrentItem(position)
    }

    fun setCurrentItem(position: Int, needAnim: Boolean) {
        mViewPager?.setCurrentItem(position, needAnim)
    }


    /**
     * Builds the view for each item and receives clicks along with the full data list and the
     * clicked index.
     */
    interface Convert<T> {
        fun convert(inflater: LayoutInflater, parent: ViewGroup, e: T, position: Int): View

        fun onClickedItem(view: View, data: List<T>, position: Int)
    }

}
