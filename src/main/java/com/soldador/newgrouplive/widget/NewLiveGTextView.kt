package com.soldador.newgrouplive.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text drawn in a top-to-bottom gradient of the colours given. */
class NewLiveGTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var colors: IntArray? = null

    fun setGColor(colors: IntArray?) {
        this.colors = colors
        requestLayout()
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val c = colors
        paint.shader = if (c != null && c.size > 1) {
            LinearGradient(0f, 0f, 0f, height.toFloat(), c, null, Shader.TileMode.CLAMP)
        } else {
            null
        }
    }
}
