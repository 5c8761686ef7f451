/*
 * Gathers small helpers with no shared state: a try wrapper, converters from IM text and notice
 * messages into the app's own models, view animations for clicks, enter, exit and width, and a
 * repeating timer. Each call builds its own animator, animation or timer.
 */
@file:JvmName("ExtensionKt")

package com.callerex.gsl.gsl_saas.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.model.GslNoticeBean
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImTextMessage

import java.util.Timer
import java.util.TimerTask

/**
 * Only Exception is caught, so Errors still propagate. A null result can mean either a failure or
 * a block that returned null.
 */
fun <R> catch(block: () -> R): R? {
    return try {
        block.invoke()
    } catch (e: Exception) {
        null
    }
}

fun GslImTextMessage.convertMessage(): GSLIMMessage {
    val user = this.user
    // A missing user or role is treated as code 0, and any code that matches no role gives an
    // empty title.
    val roleTitle = when (user?.role ?: 0) {
        GslRole.TEACHER.code -> GSLIMMessage.teacherRoleTitle
        GslRole.ASSISTANT.code -> GSLIMMessage.assistRoleTitle
        GslRole.STUDENT.code -> GSLIMMessage.studentRoleTitle
        else -> ""
    }

    return GSLIMMessage(code, text, user?.id, user?.name, roleTitle, scope)
}

fun GslImNoticeMessage.convert(): GslNoticeBean {
    return notice?.let {
        // A non-numeric noticeId becomes a null id instead of throwing, and a missing notice
        // yields a default GslNoticeBean.
        GslNoticeBean(it.noticeId?.toIntOrNull(), it.title, it.imageUrl, it.createTime)
    } ?: GslNoticeBean()
}

fun View.animClick(action: (View) -> Unit) {
    // The action runs when the 300 ms scale animation ends rather than on the tap itself, so it is
    // delayed. Each tap starts its own animation and runs the action once more.
    setOnClickListener {
        clickAnimate(this, action)
    }
}

private fun clickAnimate(view: View, action: (View) -> Unit) {
    val animatorSet = AnimatorSet()
    val animatorScaleX =
        ObjectAnimator.ofFloat(view, "scaleX", 0.95f, 1f, 1.05f, 1f).setDuration(300)
    val animatorScaleY =
        ObjectAnimator.ofFloat(view, "scaleY", 0.95f, 1f, 1.05f, 1f).setDuration(300)
    animatorSet.playTogether(animatorScaleX, animatorScaleY)
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            action.invoke(view)
        }

        override fun onAnimationStart(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

    })
    animatorSet.start()
}

fun View.animWithEnter(resId: Int, listener: Animation.AnimationListener? = null) {
    val anim = AnimationUtils.loadAnimation(context, resId)
    // Unlike animWithOut, this replaces the interpolator declared in the animation resource.
    anim.interpolator = AccelerateDecelerateInterpolator()
    anim.setAnimationListener(listener)
    startAnimation(anim)
}

fun View.animWithOut(resId: Int, listener: Animation.AnimationListener? = null) {
    val anim = AnimationUtils.loadAnimation(context, resId)
    anim.setAnimationListener(listener)
    startAnimation(anim)
}

fun View.animateWidth(newWidth: Int, duration: Long = 300L) {
    // Starts from the current laid-out width, for example 200 to 400 over 300 ms. Reassigning
    // layoutParams on each frame makes the view lay out again.
    val animator = ValueAnimator.ofInt(width, newWidth).apply { this.duration = duration }
    animator.addUpdateListener {
        val layoutParams: ViewGroup.LayoutParams = layoutParams
        layoutParams.width = it.animatedValue as Int
        this.layoutParams = layoutParams
    }
    animator.start()
}

fun buildTimer(doAction: () -> Unit, period: Long): Timer {
    // Always run the action on the main thread
    val timerTask = object : TimerTask() {
        override fun run() {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                mainHandler.post {
                    doAction()
                }
            } else {
                doAction()
            }
        }
    }
    val timer = Timer()
    // A delay of 0 fires at once. The timer then repeats every period milliseconds until the
    // caller cancels the returned Timer.
    timer.schedule(timerTask, 0, period)
    return timer
}
