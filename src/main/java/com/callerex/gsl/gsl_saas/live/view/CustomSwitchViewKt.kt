/*
 * View extensions used by the switch: a 500 ms horizontal slide and an endless spin kept one per
 * view.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import java.util.WeakHashMap

 /**
  * Each frame sets translationX to the current integer step, so the view ends exactly at toValue
  * pixels.
  */
 fun View.animateToValue(fromValue:Int,toValue:Int) {
    val progressAnimator =
        ValueAnimator.ofInt(fromValue, toValue)
    progressAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
        val value =
            valueAnimator.animatedValue as Int
        translationX = value.toFloat()
    }
    progressAnimator.duration = 500
    progressAnimator.start()
}
/**
 * Holds the running spinner of each view so the next call can cancel it; keys are held weakly.
 */
private val rotateAnimators = WeakHashMap<View, ObjectAnimator>()

//进行旋转动画
 fun View.animateRotate() {
    rotateAnimators.remove(this)?.cancel()
    // CW 360 degrees
    val rotate = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f)
    rotate.interpolator = LinearInterpolator()
    // Spins without end at one turn per 1000 ms until the next call on this view cancels it.
    rotate.repeatCount = ObjectAnimator.INFINITE
    rotate.repeatMode = ObjectAnimator.RESTART
    rotate.duration = 1000
    rotateAnimators[this] = rotate
    rotate.start()
}
