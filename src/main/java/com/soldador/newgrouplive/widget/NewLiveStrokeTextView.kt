/*
 * Outlines text by drawing it twice per frame: a stroke pass in strokeColor with a
 * strokeWidth-pixel pen, then a normal fill pass in the original text colors over it. Stroke color
 * and width come from the newlive_StrokeTextView attributes and default to 0 and 4.
 */
package com.soldador.newgrouplive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.soldador.newgrouplive.R

class NewLiveStrokeTextView : AppCompatTextView {

    var strokeColor = 0
    var strokeWidth = 4

    constructor(context: Context) : super(context, null) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.newlive_StrokeTextView)

        strokeColor =
            ta?.getColor(R.styleable.newlive_StrokeTextView_newlive_strokeColor, 0)
                ?: 0

        strokeWidth =
            ta?.getDimensionPixelSize(R.styleable.newlive_StrokeTextView_newlive_strokeWidth, 4)
                ?: 4

        ta?.recycle()
    }

    fun setNewLiveStrokeColor(color: Int) {
        strokeColor = color
    }

    override fun onDraw(canvas: Canvas) {
        // Kept before the stroke pass overwrites the text color, because restoring it is what
        // makes the second pass draw the normal fill.
        val textColor = textColors
        val paint = paint
        paint.style = Paint.Style.STROKE

        setTextColor(strokeColor)

        paint.strokeWidth = strokeWidth.toFloat()

        super.onDraw(canvas)

        paint.style = Paint.Style.FILL

        setTextColor(textColor)

        super.onDraw(canvas)
    }
}
