package com.soldador.newgrouplive.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.soldador.newgrouplive.ui.impl.AbsAnimationListener

/**
 * The room's view animations: each starts at once on the view it is given (durations and offsets in ms).
 */
class ViewAnimationUtil private constructor() {

    companion object {
        private val instance by lazy { ViewAnimationUtil() }

        @JvmStatic
        fun with(): ViewAnimationUtil = instance
    }

    /** The view rises from below its place into it. */
    fun bottomMoveToViewLocation(view: View?, duration: Long) {
        view ?: return
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = duration
        view.startAnimation(animation)
    }

    fun scaleView(view: View?, duration: Long, startOffset: Long, fromX: Float, toX: Float, fromY: Float, toY: Float,
                  listener: AbsAnimationListener?) {
        view ?: return
        val animation = getScaleAnimation(duration, startOffset, fromX, toX, fromY, toY)
        animation.setAnimationListener(listener)
        view.startAnimation(animation)
    }

    fun alphaView(view: View?, duration: Long, from: Float, to: Float, listener: AbsAnimationListener?) {
        view ?: return
        val animation = AlphaAnimation(from, to)
        animation.duration = duration
        animation.fillAfter = true
        animation.setAnimationListener(listener)
        view.startAnimation(animation)
    }

    /** A move in from the right. */
    fun getTranslateAnimation(duration: Long, startOffset: Long): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = duration
        animation.startOffset = startOffset
        return animation
    }

    /** A move out to the right. */
    fun getTranslateAnimation2(duration: Long, startOffset: Long): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = duration
        animation.startOffset = startOffset
        return animation
    }

    fun getScaleAnimation(duration: Long, startOffset: Long, fromX: Float, toX: Float, fromY: Float, toY: Float): Animation {
        val animation = ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = duration
        animation.startOffset = startOffset
        animation.fillAfter = true
        return animation
    }

    /** Plays the animations together on the view after the offset; the listener hears the set. */
    fun playTogetherAnimator(view: View?, startOffset: Long, listener: AbsAnimationListener?, vararg animations: Animation) {
        view ?: return
        val set = AnimationSet(false)
        animations.forEach { set.addAnimation(it) }
        set.startOffset = startOffset
        set.fillAfter = true
        set.setAnimationListener(listener)
        view.startAnimation(set)
    }
}
