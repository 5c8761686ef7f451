/*
 * Slides a top bar and a bottom bar in and out together with view animations, and hides them
 * automatically some time after they appear. showBar toggles: when the bars are hidden it plays
 * the enter animations and posts a delayed message to the main-thread handler, and when they are
 * shown it cancels that message and calls dismissBar. isMoving blocks a new transition while the
 * top bar's animation runs, and isShow records whether the bars are on screen. The callback is
 * told the new state each time the top bar's animation ends.
 */
package com.soldador.axxdtlive.activity.liveroom.control

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.soldador.axxdtlive.R

class BarAnim(context: Context, topBar: View, bottomBar: View, callBack: MediaToolBar.MediaToolBarCallBack?) {
    private var mContext: Context? = null
    private var hasStatus: Boolean = false
    /**
     * Runs on the main looper and dismisses the bars for any message it receives, whatever its
     * what code, so the delayed 101 message is the auto-hide timer.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            dismissBar()
        }
    }
    private val hideRunnable: Runnable = object : Runnable {
        override fun run() {
            mHandler.obtainMessage(101).sendToTarget()
        }
    }

    private val mTopBar: View
    private val mBottomBar: View
    /**
     * Set when a show or hide begins and cleared only in the top bar's animation end listener, so
     * the bottom bar's timing never unlocks it.
     */
    private var isMoving = false
    /**
     * Set to true as soon as the enter animation starts, but set back to false only when the
     * bottom bar's exit animation ends.
     */
    private var isShow = false
    private var callBack: MediaToolBar.MediaToolBarCallBack? = null

    init {
        mContext = context
        mTopBar = topBar
        mBottomBar = bottomBar
        this.callBack = callBack
    }


    fun showBar() {
        showBar(false)
    }

    /**
     * If the context is not an Activity or the Activity is finishing, nothing animates and isShow
     * stays false, so a later call tries again.
     */
    fun showBar(hasStatus: Boolean) {
        this.hasStatus = hasStatus
        if (isShow == false) {
            if (mContext != null && mContext is Activity) {
                if (!(mContext as Activity).isFinishing()) {
                    if (isMoving) return
                    isMoving = true
                    val top: Animation =
                            AnimationUtils.loadAnimation(mContext!!.applicationContext, R.anim.anim_enter_from_top)
                    val bottom: Animation =
                            AnimationUtils.loadAnimation(mContext!!.applicationContext, R.anim.anim_enter_from_bottom)

                    top.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {}
                        // Unlocks further transitions and reports the shown state only once the
                        // top bar has finished sliding in.
                        override fun onAnimationEnd(animation: Animation?) {
                            isMoving = false
                            if (callBack != null)
                                callBack!!.showBar(true)
                        }

                        override fun onAnimationRepeat(animation: Animation?) {}
                    })

                    if (mTopBar != null) {
                        mTopBar!!.visibility = View.VISIBLE
                        mTopBar!!.startAnimation(top)
                    }
                    if (mBottomBar != null) {
                        mBottomBar!!.visibility = View.VISIBLE
                        mBottomBar!!.startAnimation(bottom)
                    }
                    // hide the bars again automatically after 5 seconds
                    mHandler.sendEmptyMessageDelayed(101, 5000)
                    isShow = true
                }
            }
        } else {
            if (isMoving)
                return
            // Cancels the pending auto-hide first; otherwise a stale timer could fire during a
            // later show and cut that visible period short.
            mHandler.removeMessages(101)
            dismissBar()
        }
    }

    /**
     * Returns early when the bars are already hidden or a transition is running, so a repeated
     * call or the timer firing mid-animation does nothing.
     */
    fun dismissBar() {
        if (isShow == false)
            return
        if (mContext != null && mContext is Activity) {
            if (!(mContext as Activity).isFinishing()) {

                val hasStatus = hasStatus
                if (isMoving)
                    return
                isMoving = true

                val top: Animation =
                        AnimationUtils.loadAnimation(mContext!!.applicationContext, R.anim.anim_exit_from_top)
                val bottom =
                        AnimationUtils.loadAnimation(mContext!!.applicationContext, R.anim.anim_exit_from_bottom)

                // Stops any animation still on the view so the exit animation starts from the
                // view's current state.
                mTopBar!!.clearAnimation()
                top.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    // The top bar is set to GONE and the callback told false here, while isShow is
                    // cleared separately in the bottom bar's listener below.
                    override fun onAnimationEnd(animation: Animation) {
                        mTopBar!!.visibility = View.GONE
                        isMoving = false
                        if (callBack != null)
                            callBack!!.showBar(false)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                mTopBar!!.startAnimation(top)


                mBottomBar!!.clearAnimation()
                bottom!!.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        mBottomBar!!.visibility = View.GONE
                        isShow = false
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                mBottomBar!!.startAnimation(bottom)
            }
        }
    }

    /**
     * Stops the auto-hide message from firing after the owner is gone; it does not reset isShow or
     * isMoving.
     */
    fun release() {
        mHandler.removeCallbacks(hideRunnable)
        mHandler.removeMessages(101)
    }

}
