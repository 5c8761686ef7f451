/*
 * A ViewPager that advances pages on a timer. SwitchTask is posted with postDelayed, moves to the
 * next page or wraps to page 0, and reposts itself. The timer starts on attach and on
 * setAutoPlaying and stops on detach. Touch pauses it on down and restarts it on up, cancel or
 * outside. Moving to page 0 is instant and moving to other pages is animated. The touch handlers
 * ignore events on page 0 when the adapter or child list is empty, and they swallow exceptions by
 * returning false.
 */
package com.soldador.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import java.lang.ref.WeakReference

/**
 * 自动播放的轮播器
 */
class AutoViewPager : ViewPager {

    private var mSwitchTask: SwitchTask? = null
    private var mIsAutoLoop = true
    /**
     * Delay in milliseconds between switches; a value of 0 also turns off the touch pause and
     * resume in dispatchTouchEvent.
     */
    private var mLoopTime: Long = 4000

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        mSwitchTask = SwitchTask(this)
    }

    override fun setCurrentItem(item: Int) {
        if (currentItem != item) {
            // The jump to page 0 is not animated, so wrapping from the last page does not scroll
            // back across every page; a call for the current page does nothing.
            if (item == 0) {
                super.setCurrentItem(item, false)
            } else {
                super.setCurrentItem(item, true)
            }
        }
    }

    fun setAutoPlayDuration(loopTime: Long): AutoViewPager {
        mLoopTime = loopTime
        return this
    }

    /**
     * 设置是否无限轮播，默认无限轮播
     */
    fun setAutoPlaying(isAutoLoop: Boolean): AutoViewPager {
        mIsAutoLoop = isAutoLoop
        // The timer is restarted even when isAutoLoop is false; the task then runs once, does
        // nothing and does not repost, which ends the loop.
        this.start()
        return this
    }

    private fun start() {
        // Removing first keeps at most one pending task, so repeated start calls do not stack
        // timers.
        stop()
        postDelayed(mSwitchTask, mLoopTime)
    }

    private fun stop() {
        removeCallbacks(mSwitchTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }



    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // On page 0 with an empty adapter, the touch is not handled.
            if (currentItem == 0 && adapter != null && adapter!!.count == 0) {
                return false
            }
            return super.onTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // On page 0 with no child views, the event is not intercepted.
            if (currentItem == 0 && childCount == 0) {
                return false
            }
            return super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            val action = ev?.actionMasked
            if (currentItem == 0 && adapter != null && adapter!!.count == 0) {
                return false
            }
            // Stopping on down and restarting on up means the next switch comes a full mLoopTime
            // after the finger lifts.
            if (mLoopTime != 0L) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                    start()
                } else if (action == MotionEvent.ACTION_DOWN) {
                    stop()
                }
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    private inner class SwitchTask constructor(autoViewPager: AutoViewPager) : Runnable {
        private val mReference: WeakReference<AutoViewPager> = WeakReference(autoViewPager)

        override fun run() {
            val viewPager = mReference.get()
            if (viewPager != null && viewPager.mIsAutoLoop) {
                var currentItem = viewPager.currentItem
                if (viewPager.adapter != null) {
                    if (viewPager.adapter!!.count == 0) {
                        return
                    }
                    // On the last page, for example index 2 of 3, it wraps to 0; otherwise it
                    // moves one page forward.
                    if (currentItem == viewPager.adapter!!.count - 1) {
                        viewPager.currentItem = 0
                    } else {
                        currentItem += 1
                        viewPager.currentItem = currentItem
                    }
                    // The task reposts only when the adapter is non-null and non-empty, so
                    // otherwise the loop stops until start runs again.
                    viewPager.postDelayed(viewPager.mSwitchTask, viewPager.mLoopTime)
                }

            }
        }
    }


}
