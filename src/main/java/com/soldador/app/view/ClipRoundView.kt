/*
 * Draws a translucent mask over the whole view, leaving a clear circle of radius innerCircle
 * centered horizontally at height marginTop. The hole and mask come from one thick stroked circle,
 * not from clipping.
 */
package com.soldador.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.solvadex.utils.TypeValue

class ClipRoundView : View {
    private var mContext: Context?=null

    constructor(context: Context?):this(context,null)
    {
        mContext=context
    }
    constructor(context: Context?, attrs: AttributeSet?):this(context,attrs,0){
        mContext=context
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int):super(context,attrs,defStyle){
        mContext=context
    }

    /**
     * Both values are public and are read on each onDraw, so changes show after the next redraw.
     */
    var innerCircle = TypeValue.dp2px(110f)
    var marginTop = TypeValue.dp2px(250f)
    private val mPaint = Paint()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val right = width
        val bottom = height

        mPaint.color = 0
        mPaint.strokeWidth = 1f
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE

        val centerX = right / 2f

        canvas.drawCircle(centerX, marginTop.toFloat(), innerCircle.toFloat(), mPaint)

        mPaint.color = 0xB30A0B0E.toInt()
        mPaint.strokeWidth = bottom.toFloat()
        // The stroke is as wide as the view height and centered on radius innerCircle + height/2,
        // so it paints from innerCircle out to innerCircle + height. With a height of 800, it
        // paints from innerCircle to innerCircle + 800, which leaves the hole empty and covers the
        // view below marginTop.
        canvas.drawCircle(centerX, marginTop.toFloat(), (innerCircle.toFloat() + bottom / 2), mPaint)

    }
}
