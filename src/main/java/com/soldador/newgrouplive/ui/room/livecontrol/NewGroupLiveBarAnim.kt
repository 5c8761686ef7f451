/*
 * Shows and hides a top and bottom bar pair with enter and exit view animations, and hides them
 * again after three seconds through a HIDE_BAR message on a main-looper Handler. showBar acts as a
 * toggle: a settled, visible pair is dismissed, otherwise both bars are made visible, animated in,
 * and the countdown starts. The top bar's animation callbacks alone set isShow and isMoving, while
 * the bottom bar's callbacks handle its visibility and the mark-tip event. release cancels the
 * loaded animations and drops every pending message and posted runnable.
 */
package com.soldador.newgrouplive.ui.room.livecontrol

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.videocontrol.NewGroupMediaController
import com.solvadex.utils.SharedPreferenceUtil

import java.lang.ref.WeakReference

class NewGroupLiveBarAnim(
    context: Context,
    topBar: View,
    bottomBar: View
) {
    companion object {
        /**
         * The owner is held through a WeakReference, so a delayed message does not keep it
         * reachable, and the message is dropped once the owner has been collected.
         */
        private class LiveBarHandler constructor(mBarAnim: NewGroupLiveBarAnim) :
            Handler(Looper.getMainLooper()) {

            private val mBar = WeakReference(mBarAnim)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                if (mBar.get() != null) {
                    //移动播放器进度时不隐藏底部操作条
                    if (mBar.get()?.mNewGroupMediaController != null && mBar.get()?.mNewGroupMediaController?.mDraggingStatus == true) {
                        return
                    }

                    (mBar.get() as NewGroupLiveBarAnim).dismissBar()
                }
            }
        }
    }

    private val HIDE_BAR = 101

    private lateinit var mAnimTopEnter: Animation
    private lateinit var mAnimTopExit: Animation

    private lateinit var mAnimBottomEnter: Animation
    private lateinit var mAnimBottomExit: Animation

    private var hasStatus = false
    /**
     * isShow turns true only when the top enter animation ends and false as soon as the top exit
     * animation starts; isMoving spans each top animation and blocks starting another.
     */
    private var isShow = false
    private var isMoving = false

    private val mTopBar: View
    private val mBottomBar: View

    private var mNewGroupMediaController: NewGroupMediaController? = null
    private var mContext: Context? = null
    /**
     * Bound to the main looper, so hiding and the mark-tip post run on the UI thread.
     */
    private var mHandler: Handler = LiveBarHandler(this)

    private var mToolBarListener: OnLiveToolBarListener? = null

    init {
        mContext = context

        mTopBar = topBar
        mBottomBar = bottomBar

        // May be null when the bottom bar has no such child, which the handler checks before
        // reading the drag flag.
        mNewGroupMediaController = mBottomBar.findViewById(R.id.media_controller) as NewGroupMediaController?
    }

    /**
     * A touch counts as a click only once the bars are fully shown and no animation is running.
     */
    fun isTouchClick(): Boolean {
        return !isMoving && isShow
    }

    /**
     * Removing before sending keeps a single pending hide, so each call restarts the full 3000 ms
     * countdown.
     */
    fun resetHide() {
        mHandler.removeMessages(HIDE_BAR)
        mHandler.sendEmptyMessageDelayed(HIDE_BAR, 3 * 1000L)
    }

    fun resetHideNow() {
        mHandler.removeMessages(HIDE_BAR)
        // Hides at once, but still goes through the handler's drag check.
        mHandler.sendEmptyMessage(HIDE_BAR)
    }

    fun showBar() {
        showBar(false)
    }

    fun showBar(hasStatus: Boolean) {

        this.hasStatus = hasStatus

        // A second tap on settled, visible bars hides them immediately, and a tap during their
        // enter animation is ignored.
        if (isShow) {
            if (isMoving) return

            mHandler.removeMessages(HIDE_BAR)

            dismissBar()
        } else {
            // Nothing happens unless the context is an Activity that is not finishing.
            val activity = mContext
            if (activity is Activity) {
                if (activity.isFinishing) return
                if (isMoving) return

                mAnimTopEnter = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.newlive_anim_enter_from_top)
                mAnimBottomEnter = AnimationUtils.loadAnimation(
                    activity.applicationContext,
                    R.anim.newlive_anim_enter_from_bottom
                )

                // During the enter animation isShow is still false but isMoving is true, so a
                // repeat call returns at the isMoving check instead of restarting the animation.
                mAnimTopEnter?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        isMoving = true

                        if (null != mToolBarListener) mToolBarListener!!.onShowToolBar()
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        isShow = true
                        isMoving = false
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })

                mTopBar.visibility = View.VISIBLE
                mTopBar.startAnimation(mAnimTopEnter)

                mBottomBar.visibility = View.VISIBLE
                mBottomBar.startAnimation(mAnimBottomEnter)

                showBarListener(true)

                mHandler.sendEmptyMessageDelayed(HIDE_BAR, 3 * 1000L)
            }
        }
    }

    fun delayBar() {
        mHandler.removeMessages(HIDE_BAR)
        mHandler.sendEmptyMessageDelayed(HIDE_BAR, 3 * 1000L)
    }

    private fun dismissBar() {
        // Returns when the bars never finished showing.
        if (!isShow) return
        val activity = mContext
        if (activity is Activity) {
            if (activity.isFinishing) return
            if (isMoving) return

            mAnimTopExit = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.newlive_anim_exit_from_top)
            mAnimBottomExit = AnimationUtils.loadAnimation(activity.applicationContext, R.anim.newlive_anim_exit_from_bottom)

            // Clearing the current animation first makes the exit start from the bar's resting
            // position.
            mTopBar.clearAnimation()
            mAnimTopExit?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    isMoving = true
                    isShow = false

                    if (null != mToolBarListener) mToolBarListener!!.onDismissToolBar()

                    // Outside site-live rooms the float-window close event fires at both the start
                    // and the end of the exit.
                    if (!RoomModel.getInstance().siteLive) Event.dispatchCustomEvent(
                        "action_close_float_window"
                    )
                }

                override fun onAnimationEnd(animation: Animation) {
                    isMoving = false

                    if (!RoomModel.getInstance().siteLive) Event.dispatchCustomEvent(
                        "action_close_float_window"
                    )
                    // The view is set to GONE only at the end, so the bar stays visible while it
                    // slides out.
                    mTopBar.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            mTopBar.startAnimation(mAnimTopExit)

            mBottomBar.clearAnimation()
            mAnimBottomExit?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // The bottom exit start hides the mark tip, just as showBar's call shows it.
                    showBarListener(false)
                }

                override fun onAnimationEnd(animation: Animation) {
                    mBottomBar.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            mBottomBar.startAnimation(mAnimBottomExit)
        }
    }

    private val hideRunnable = object : Runnable {
        override fun run() {
            mHandler.obtainMessage(HIDE_BAR).sendToTarget()
        }
    }

    /**
     * release clears the pending hides and cancels the animations, and isMoving is then forced
     * false so an interrupted animation cannot block the dismissal; bars that never finished
     * showing stay as they are.
     */
    fun hideStatusBar() {
        release()

        isMoving = false

        dismissBar()
    }

    fun release() {
        if (::mAnimTopEnter.isInitialized) mAnimTopEnter.cancel()
        if (::mAnimTopExit.isInitialized) mAnimTopExit.cancel()
        if (::mAnimBottomEnter.isInitialized) mAnimBottomEnter.cancel()
        if (::mAnimBottomExit.isInitialized) mAnimBottomExit.cancel()
        // A null token removes every message and runnable, including a mark-tip post still waiting
        // out its 500 ms.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 标记
     */
    private fun showBarListener(show: Boolean) {

        // Acts only in TEACHER_LIVING mode with any stored value other than 2: showing dispatches
        // true after 500 ms through the handler, and hiding dispatches false immediately.
        val value: Int = SharedPreferenceUtil.getIntValueFromSP("show_mark_tip_name", "SHOW_MARK_TIP")

        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING && value != 2) {
            ReportLog.log(
                "markQuestion",
                "第一次展示标记提示语,show=$show，intValueFromSP=$value"
            )
            if (show) {
                mHandler.postDelayed({
                    Event.dispatchCustomEvent(
                        "action_show_mark_tip", true
                    )
                }, 500)
            } else {
                Event.dispatchCustomEvent("action_show_mark_tip", false)
            }
        }
    }

    /**
     * Called from the top bar's enter and exit animation starts.
     */
    interface OnLiveToolBarListener {
        fun onDismissToolBar()

        fun onShowToolBar()
    }

    /**
     * Only one listener is kept, and a new one replaces the previous one.
     */
    fun setToolBarListener(listener: OnLiveToolBarListener) {
        mToolBarListener = listener
    }
}
