/*
 * Slides the live room's top and bottom bars in and out together, and hides them again five
 * seconds after they appear. showBar works as a toggle: on hidden bars it plays the enter
 * animations and queues message 101, and on shown bars it cancels that message and dismisses them.
 * isMoving blocks a new animation while one runs, and isShow tracks whether the bars count as
 * shown. After destory() the context is gone, so show and dismiss both return early.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.callerex.gsl.gsl_saas.R

//直播间顶部、底部栏动画实现
class GSLBarAnim(context: Context, private val mTopBar: View, private val mBottomBar: View) {

    private var mContext: Context? = context

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object; any
     * message it receives, here only 101, dismisses the bars.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            dismissBar()
        }
    }

    private var isMoving: Boolean = false   // 是否正在执行动画
    private var isShow = false     // 是否已经显示
    private var hasStatus = false //是否包含状态栏

    fun showBar(block: (() -> Unit)? = null) {
        showBar(false, block)
    }

    /**
     * hasStatus is stored even when the call returns early. block is passed on only in the dismiss
     * branch, so it never runs when the bars are being shown.
     */
    fun showBar(hasStatus: Boolean, block: (() -> Unit)? = null) {
        this.hasStatus = hasStatus
        if (!isShow) {
            //显示
            if (mContext == null || mContext !is Activity) return
            val act: Activity = mContext as Activity
            if (act.isFinishing) return
            if (isMoving) return

            isMoving = true
            val toStartAnim: android.view.animation.Animation =
                AnimationUtils.loadAnimation(act.applicationContext, R.anim.gsl_saas_anim_enter_from_top)
            val toEndAnim: android.view.animation.Animation = AnimationUtils.loadAnimation(
                act.applicationContext,
                R.anim.gsl_saas_anim_enter_from_bottom
            )
            // Only the top bar's enter animation clears isMoving.
            toStartAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    isMoving = false
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            mTopBar.visibility = View.VISIBLE
            mTopBar.startAnimation(toStartAnim)

            mBottomBar.visibility = View.VISIBLE
            mBottomBar.startAnimation(toEndAnim)

            // Auto-dismiss after 5 * 1000 = 5000 ms. showBar on shown bars, cancelTimerDelay and
            // destory remove it.
            mHandler.sendEmptyMessageDelayed(101, (5 * 1000).toLong())
            isShow = true

        } else {
            // A toggle during an animation is ignored, not queued.
            if (isMoving) return

            mHandler.removeMessages(101)
            dismissBar(block)
        }
    }

    fun cancelTimerDelay() {
        mHandler.removeMessages(101)
    }

    fun dismissBar(block: (() -> Unit)? = null) {
        if (!isShow) return
        if (mContext == null || mContext !is Activity) return
        val act: Activity = this.mContext as Activity
        if (act.isFinishing) return
        val hasStatus = this.hasStatus
        if (isMoving) return

        isMoving = true
        val toStartAnim: android.view.animation.Animation =
            AnimationUtils.loadAnimation(act.applicationContext, R.anim.gsl_saas_anim_exit_from_top)
        val toEndAnim: android.view.animation.Animation =
            AnimationUtils.loadAnimation(act.applicationContext, R.anim.gsl_saas_anim_exit_from_bottom)

        mTopBar.clearAnimation()
        toStartAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                mTopBar.visibility = View.GONE
                isMoving = false
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        mTopBar.startAnimation(toStartAnim)

        mBottomBar.clearAnimation()
        toEndAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // isShow turns false only once the bottom bar has finished sliding out, so until then
            // showBar still takes the dismiss branch.
            override fun onAnimationEnd(animation: Animation) {
                mBottomBar.visibility = View.GONE
                isShow = false
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        mBottomBar.startAnimation(toEndAnim)
        // block runs right after the exit animations start, not when they end, and only if the
        // dismissal actually began.
        block?.invoke()
    }

    fun destory() {
        cancelTimerDelay()
        mContext = null
    }
}
