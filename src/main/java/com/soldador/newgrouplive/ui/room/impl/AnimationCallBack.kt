/*
 * Recolors the TextView passed to the constructor, which the init block stores in mTextView:
 * onAnimationStart sets a fixed parsed color, onAnimationEnd resets it to white, and repeats leave
 * it unchanged, so the highlight covers the animation's whole run.
 */
package com.soldador.newgrouplive.ui.room.impl

import android.graphics.Color
import android.view.animation.Animation
import android.widget.TextView

/** 动画开始时文字变为高亮色，结束时恢复白色 */
class AnimationCallBack(textView: TextView) : Animation.AnimationListener {

    var mTextView: TextView? = null

    init {
        mTextView = textView
    }

    override fun onAnimationEnd(animation: Animation?) {
        this.mTextView!!.setTextColor(Color.WHITE)
    }

    override fun onAnimationStart(animation: Animation?) {
        this.mTextView!!.setTextColor(Color.parseColor("#FFBC1F"))
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
