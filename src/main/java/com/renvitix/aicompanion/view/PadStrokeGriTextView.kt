/*
 * Text view that paints its text twice on every draw. The first pass draws an outline in
 * strokeColor at strokeWidth pixels, with a horizontal gradient shader once setGColor has been
 * called. The second pass draws the fill in the view's own text colors. Stroke settings come from
 * styled attributes at construction and can be changed later through the setters.
 */
package com.renvitix.aicompanion.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.renvitix.aicompanion.R

class PadStrokeGriTextView : AppCompatTextView {
    var strokeColor: Int = 0
    var strokeWidth: Int = 4
    private var mLinearGradient: LinearGradient? = null
    private var customColor: Boolean = false
    private var customColorArray: IntArray? = null

    constructor(context: Context) : super(context, null) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        initView(context, attrs)
    }

    /**
     * When an attribute is unset or the context is null, strokeColor falls back to 0 and
     * strokeWidth to 4 px.
     */
    private fun initView(context: Context?, attrs: AttributeSet?) {
        val array = context?.obtainStyledAttributes(attrs, R.styleable.newlive_StrokeTextView)
        strokeColor = array?.getColor(R.styleable.newlive_StrokeTextView_newlive_strokeColor, 0) ?: 0
        strokeWidth = array?.getDimensionPixelSize(R.styleable.newlive_StrokeTextView_newlive_strokeWidth, 4) ?: 4

        mLinearGradient = LinearGradient(
            0f,
            0f,
            200f,
            0f,
            intArrayOf(Color.parseColor("#5F7DFF"), Color.parseColor("#30D6AF")),
            null,
            Shader.TileMode.REPEAT,
        )
        // The TypedArray is recycled only after every attribute has been read.
        array?.recycle()
    }

    /**
     * onDraw pairs this array with the stops 0, 0.5 and 1, and LinearGradient requires the colors
     * and positions to be the same length. So the array must hold exactly three colors.
     */
    fun setGColor(array: IntArray) {
        customColor = true
        customColorArray = array

    }

    fun setNewLiveStrokeColor(color: Int) {
        strokeColor = color
    }

    override fun onDraw(canvas: Canvas) {
        // Saved before the stroke pass overwrites the text color, so the fill pass can restore it.
        val color: ColorStateList = textColors
        val paint: TextPaint = paint

        // First pass draws the stroke, second pass the fill
        paint.style = Paint.Style.STROKE
        setTextColor(strokeColor)
        paint.setStrokeWidth(strokeWidth.toFloat())

        if (customColor) {
            val position = floatArrayOf(0f, 0.5f, 1f)
            // Rebuilt on each draw from the measured width so the gradient spans the whole view.
            // For example, a width of 300 places the colors at 0, 150 and 300 px. If no array was
            // set, the shader becomes null.
            mLinearGradient = customColorArray?.let {
                LinearGradient(
                    0f,
                    0f,
                    measuredWidth.toFloat(),
                    0f,
                    it,
                    position,
                    Shader.TileMode.REPEAT,
                )
            }
            // The shader is not cleared afterwards, so the fill pass below draws with it too.
            paint.shader = mLinearGradient
        }

        super.onDraw(canvas)

        paint.style = Paint.Style.FILL
        setTextColor(color)
        super.onDraw(canvas)
    }
}
