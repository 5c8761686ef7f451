/*
 * Draws a fixed grid of two horizontal and two vertical white lines that split the view into nine
 * equal cells. initSize records the size, init prepares the paint, and drawView places each line
 * at one or two thirds of that size.
 */
package com.soldador.aicorrection.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import com.solvadex.base.view.BaseDrawView
import com.solvadex.utils.TypeValue

class TakePhotoLineView : BaseDrawView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    private var mPaint: Paint? = null

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    override fun init(context: Context?) {
        mPaint = Paint()
        mPaint?.color = Color.WHITE
        // The stroke is 1dp converted to pixels, so the lines keep the same physical thickness on
        // screens of any density.
        mPaint?.strokeWidth = TypeValue.dp2px(1f.toFloat()).toFloat()
    }

    override fun initSize(width: Int, height: Int, wmwa: Int, whwa: Int) {
        screenWidth = width
        screenHeight = height
    }

    override fun drawView(canvas: Canvas?) {
        // Horizontal lines sit at one third and two thirds of the stored height; a height of 900
        // puts them at y=300 and y=600.
        canvas?.drawLine(0f, screenHeight/3f, screenWidth.toFloat(), screenHeight/3f, mPaint)
        canvas?.drawLine(0f, 2 * screenHeight/3f, this.width.toFloat(), 2 * screenHeight/3f, mPaint)

        // Vertical lines sit at one third and two thirds of the stored width; a width of 1080 puts
        // them at x=360 and x=720.
        canvas?.drawLine(screenWidth/3f, 0f, screenWidth/3f, screenHeight.toFloat(), mPaint)
        canvas?.drawLine(2 * screenWidth/3f, 0f, 2 * screenWidth/3f, screenHeight.toFloat(), mPaint)
    }
}
