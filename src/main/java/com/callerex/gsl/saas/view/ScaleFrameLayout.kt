/*
 * Scales every child by one factor so it keeps its measured proportions while either fitting
 * inside this layout or covering it, depending on scaleType. onMeasure lets FrameLayout measure
 * first, then re-measures each child with exact scaled sizes. onLayout lets FrameLayout place the
 * children, then shifts each one on a single axis by half the leftover space so it ends up
 * centred. The scale type is read from XML at construction and can be set later, which starts a
 * new layout pass.
 */
package com.callerex.gsl.saas.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.callerex.gsl.gsl_saas.R
import kotlin.math.max
import kotlin.math.min

class ScaleFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * 默认是fitCenter
     */
    enum class ScaleType(val type: Int) {
        /**
         * These codes are matched against the scale_type XML attribute in init.
         */
        CENTER_CROP(1),
        FIT_CENTER(2)
    }

    /**
     * Declared before init so this default is assigned first and init can overwrite it.
     */
    var scaleType: ScaleType = ScaleType.FIT_CENTER
        set(value) {
            field = value
            requestLayout()
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ScaleFrameLayout)
        // -1 matches no code, so a missing attribute leaves FIT_CENTER in place.
        val type = array.getInt(R.styleable.ScaleFrameLayout_scale_type, -1)
        array.recycle()
        val value = ScaleType.values().find {
            it.type == type
        }
        if (value != null) {
            scaleType = value
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // FrameLayout's measurement supplies the child sizes used as the ratio base. Example:
        // parent 1000x500 and child 200x200 give factors 5 and 2.5, so fit-center makes the child
        // 500x500 and center-crop makes it 1000x1000.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = measuredWidth
        val parentHeight = measuredHeight
        val childCount = childCount
        for (index in 0 until childCount) {
            val childAt = getChildAt(index)

            val childWidth = childAt.measuredWidth
            val childHeight = childAt.measuredHeight

            when (scaleType) {
                ScaleType.CENTER_CROP -> {
                    reMeasureChildAsCenterCrop(parentWidth, parentHeight, childWidth, childHeight, childAt)
                }
                ScaleType.FIT_CENTER -> {
                    reMeasureChildAsFitCenter(parentWidth, parentHeight, childWidth, childHeight, childAt)
                }
            }
        }
    }

    private fun reMeasureChildAsFitCenter(
        parentWidth: Int,
        parentHeight: Int,
        childWidth: Int,
        childHeight: Int,
        childAt: View
    ) {
        // The smaller factor keeps both sides within the parent; the int cast truncates, so a side
        // can end up a pixel short.
        val scale = min(parentWidth / childWidth.toFloat(), parentHeight / childHeight.toFloat())
        childAt.measure(
            MeasureSpec.makeMeasureSpec((childWidth * scale).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((childHeight * scale).toInt(), MeasureSpec.EXACTLY)
        )
    }

    private fun reMeasureChildAsCenterCrop(
        parentWidth: Int,
        parentHeight: Int,
        childWidth: Int,
        childHeight: Int,
        childAt: View
    ) {
        // The larger factor makes both sides at least as large as the parent's, so one axis
        // overflows.
        val scale = max(parentWidth / childWidth.toFloat(), parentHeight / childHeight.toFloat())
        childAt.measure(
            MeasureSpec.makeMeasureSpec((childWidth * scale).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((childHeight * scale).toInt(), MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super.onLayout places each child afresh, so the offsets below start from that position
        // on every pass instead of adding up.
        super.onLayout(changed, left, top, right, bottom)

        val childCount = childCount
        for (index in 0 until childCount) {
            val childAt = getChildAt(index)
            when (scaleType) {
                ScaleType.CENTER_CROP -> {
                    reLayoutChildAsCenterCrop(childAt)
                }
                ScaleType.FIT_CENTER -> {
                    reLayoutChildAsFitCenter(childAt)
                }
            }
        }
    }

    /**
     * 横向scale大于纵向scale时横向移动，否则纵向移动，
     * 移动量为子View尺寸乘以两个scale之差的一半
     */
    private fun reLayoutChildAsFitCenter(childAt: View) {
        val parentWidth = measuredWidth
        val parentHeight = measuredHeight
        val childWidth = childAt.measuredWidth
        val childHeight = childAt.measuredHeight
        // These are the re-measured sizes, so one factor is about 1. For the 500x500 child in
        // 1000x500, the factors are 2 and 1, giving a shift of -(500*(1-2)/2) = 250 to the right,
        // which centres it.
        val widthFitScale = parentWidth.toFloat() / childWidth.toFloat()
        val heightFitScale = parentHeight.toFloat() / childHeight.toFloat()
        if (widthFitScale > heightFitScale) {
            val moveToLeftSpace = -(childWidth * (heightFitScale - widthFitScale) / 2.0f)
            childAt.offsetLeftAndRight(moveToLeftSpace.toInt())
        } else {
            val moveToTopSpace = -(childHeight * (widthFitScale - heightFitScale) / 2.0f)
            childAt.offsetTopAndBottom(moveToTopSpace.toInt())
        }
    }

    private fun reLayoutChildAsCenterCrop(childAt: View) {
        val parentWidth = measuredWidth
        val parentHeight = measuredHeight
        val childWidth = childAt.measuredWidth
        val childHeight = childAt.measuredHeight
        // For the 1000x1000 child in 1000x500, the factors are 1 and 0.5, so it moves up by
        // 1000*0.5/2 = 250 and overflows equally above and below.
        val widthFitScale = parentWidth.toFloat() / childWidth.toFloat()
        val heightFitScale = parentHeight.toFloat() / childHeight.toFloat()
        if (widthFitScale > heightFitScale) {
            val moveToTopSpace = -(childHeight * (widthFitScale - heightFitScale) / 2.0f)
            childAt.offsetTopAndBottom(moveToTopSpace.toInt())
        } else {
            val moveToLeftSpace = -(childWidth * (heightFitScale - widthFitScale) / 2.0f)
            childAt.offsetLeftAndRight(moveToLeftSpace.toInt())
        }
    }
}
