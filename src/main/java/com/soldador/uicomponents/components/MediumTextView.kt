/*
 * A TextView that draws its text slightly bolder by stroking the glyph outlines as well as filling
 * them.
 */
package com.soldador.uicomponents.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MediumTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        // Set on every draw, right before super.onDraw, so the 1px outline applies to the text
        // drawn in this pass.
        if (paint is TextPaint) {
            paint.strokeWidth = 1f
            paint.style = Paint.Style.FILL_AND_STROKE
        }
        super.onDraw(canvas)
    }
}
