/*
 * Shows and hides a pair of top and bottom bars with slide animations, and hides them on its own
 * 5000 ms after they are shown. showBar works as a toggle: it animates the bars in if they are
 * hidden, and otherwise cancels the pending auto-hide and calls dismissBar. isShow and isMoving
 * are shared by both paths, so a second call while an animation runs is ignored. The Handler
 * receives message 101 and calls dismissBar. After destory, the context is gone and every show or
 * hide call returns early.
 */
package com.callerex.gsl.gslsaascore.live.skin

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.callerex.gsl.gslsaascore.R

class BarAnim(context: Context, topBar: View, bottomBar: View) {
    private var mContext: Context? = context
    /**
     * 顶部和底部的栏
     */
    private val mTopBar: View = topBar
    private val mBottomBar: View = bottomBar
    /**
     * True from the start of the enter animation until the bottom exit animation ends.
     */
    private var isShow = false
    /**
     * Blocks new show or hide requests while an animation is running. Only the top bar's animation
     * listeners clear it.
     */
    private var isMoving = false
    private var hasStatus = false

    fun showBar() {
        showBar(false)
    }

    /**
     * When the bars are hidden this shows them. When they are shown it hides them, unless an
     * animation is still moving.
     */
    fun showBar(hasStatus: Boolean) {
        this.hasStatus = hasStatus
        if (!isShow) {
            // Nothing happens unless the context is a live Activity, and this also covers the null
            // context left by destory.
            if (mContext !is Activity)
                return
            val activity = mContext as Activity
            if (activity.isFinishing) {
                return
            }
            if (isMoving)
                return
            isMoving = true
            val topEnterAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.gsl_sass_core_anim_enter_from_top)
            val bottomEnterAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.gsl_sass_core_anim_enter_from_bottom)
            topEnterAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                // The top animation alone marks the end of the move, which assumes both bars run
                // for similar lengths of time.
                override fun onAnimationEnd(animation: Animation) {
                    isMoving = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            mTopBar?.let {
                it.visibility = View.VISIBLE
                mTopBar.startAnimation(topEnterAnim)
            }
            mBottomBar?.let {
                it.visibility = View.VISIBLE
                mBottomBar.startAnimation(bottomEnterAnim)
            }
            // Schedules the auto-hide. Message 101 reaches handleMessage after 5000 ms and calls
            // dismissBar.
            mHandler.sendEmptyMessageDelayed(101, 5000)
            isShow = true
        } else {
            if (isMoving)
                return
            // Drops the pending auto-hide so it cannot fire after this manual hide.
            mHandler.removeMessages(101)
            dismissBar()
        }
    }

    fun dismissBar() {
        if (isShow) {
            if (mContext !is Activity)
                return
            val activity = mContext as Activity
            if (activity.isFinishing) {
                return
            }
            val hasStatus = this.hasStatus
            if (isMoving)
                return
            isMoving = true
            val topExitAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.gsl_sass_core_anim_exit_from_top)
            val bottomExitAnim = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.gsl_sass_core_anim_exit_from_bottom)
            // Stops any animation still attached to the bar, so the exit animation starts from a
            // clean state.
            mTopBar.clearAnimation()
            topExitAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    mTopBar.visibility = View.GONE
                    isMoving = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            mTopBar.startAnimation(topExitAnim)

            mBottomBar.clearAnimation()
            bottomExitAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    mBottomBar.visibility = View.GONE
                    // isShow is cleared only when the bottom bar finishes, so the bars count as
                    // shown until both are gone.
                    isShow = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            mBottomBar.startAnimation(bottomExitAnim)
        }
    }

    //延时消息到达后收起顶部和底部栏
    private val mHandler: Handler = object : Handler() {
        // Every message is handled the same way, so any message sent here hides the bars.
        override fun handleMessage(msg: Message) {
            dismissBar()
        }
    }
    private val hideRunnable: Runnable = object : Runnable {
        override fun run() {
            mHandler.obtainMessage(101).sendToTarget()
        }

    }

    /**
     * Removes pending hide work and releases the context, after which showBar and dismissBar
     * return without acting.
     */
    fun destory() {
        mHandler.removeCallbacks(hideRunnable)
        mHandler.removeMessages(101)
        mContext = null
    }

}
