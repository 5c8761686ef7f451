package com.soldador.newgrouplive.ui.room.praise

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The like a tap gives: a heart that rises from the button and fades away, one for each tap.
 */
class PressLikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var likeSize = 20f

    /** The heart's size in sp. */
    fun setPressLikeSize(size: Int) {
        likeSize = size.toFloat()
    }

    fun show() {
        val heart = TextView(context).apply {
            text = "♥"
            setTextColor(Color.parseColor("#FF6258"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, likeSize)
        }
        addView(heart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(heart, "translationY", 0f, -height.toFloat().coerceAtLeast(60f)),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f)
            )
            duration = 800
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    removeView(heart)
                }
            })
            start()
        }
    }
}
