/*
 * Draws text twice in one onDraw call. The first pass draws an outline in strokeColor with a
 * strokeWidth-pixel pen, and the second fills the text in the view's own text colors on top, so
 * the outline shows around the glyph edges. After setGColor, a horizontal gradient spanning the
 * measured width is rebuilt on every draw and set as the paint's shader before both passes run.
 */
package com.soldador.newgrouplive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.soldador.newgrouplive.R

class NewLiveStrokeGriTextView : AppCompatTextView {

    var strokeColor = 0
    var strokeWidth = 4
    private var mLinearGradient: LinearGradient? = null
    private var customColor = false
    private var customColorArray: IntArray? = null

    constructor(context: Context) : super(context, null) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.newlive_StrokeTextView)

        strokeColor = ta?.getColor(R.styleable.newlive_StrokeTextView_newlive_strokeColor, 0) ?: 0
        strokeWidth =
            ta?.getDimensionPixelSize(R.styleable.newlive_StrokeTextView_newlive_strokeWidth, 4)
                ?: 4

        // Built from fixed colors over a 200 px span. onDraw replaces it, and assigns it to the
        // paint, only after setGColor.
        mLinearGradient = LinearGradient(
            0f, 0f, 200f, 0f, intArrayOf(
                Color.parseColor("#5F7DFF"), Color.parseColor("#30D6AF")
            ), null, Shader.TileMode.REPEAT
        )
        ta?.recycle()
    }

    /**
     * The array must hold exactly three colors to match the three stops in onDraw, or the
     * LinearGradient constructor throws.
     */
    fun setGColor(array: IntArray) {
        customColor = true
        customColorArray = array
    }

    fun setNewLiveStrokeColor(color: Int) {
        strokeColor = color
    }

    override fun onDraw(canvas: Canvas) {
        // Saved before setTextColor replaces it, so the fill pass can restore every state color of
        // the original list.
        val textColor = textColors
        val paint = paint
        paint.style = Paint.Style.STROKE

        setTextColor(strokeColor)

        paint.strokeWidth = strokeWidth.toFloat()

        if (customColor) {
            // 指定的比例（例如 0.3表示：每部分占 30%）
            val positions = floatArrayOf(0f, 0.5f, 1f)
            mLinearGradient =
                customColorArray?.let {
                    LinearGradient(
                        0f,
                        0f,
                        measuredWidth.toFloat(),
                        0f,
                        it,
                        positions,
                        Shader.TileMode.REPEAT
                    )

                }

            paint.shader = mLinearGradient
        }
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        setTextColor(textColor)
        super.onDraw(canvas)
    }
}
