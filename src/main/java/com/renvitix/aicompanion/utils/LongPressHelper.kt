/*
 * Turns raw touch events into click, long-press and cancel callbacks for a PressListener.
 * onTouchEvent records where and when the press started, then queues a delayed handler message
 * that fires the long press unless a large move or the release removes it first. On release, the
 * start and end points and times decide between a click and a cancel. release() should be called
 * when the owner goes away so a pending message cannot fire afterwards.
 */
package com.renvitix.aicompanion.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import kotlin.math.abs

class LongPressHelper {

    interface PressListener{
        fun onCLickListener()
        /**
         * The handler passes true once the hold reaches longPressTime; the shown code never passes
         * false.
         */
        fun onLongCLickListener(cancel: Boolean)
        fun onCancelClick()
    }
    private var pressListener : PressListener? = null

    fun setPressListener(pressListener: PressListener?) {
        this.pressListener = pressListener
    }

    // 区分点击和长按的距离范围
    private val CLICKRANGE = 60

    //长按state阀值
    private val longPressTime = 600L

    // 普通点击时长
    private val clickPressTime = 100L

    // 按下起始位置 XY
    private var startX = 0f
    private var startY = 0f

    //按下起始时间
    private var startDownTime = 0L

    // 最后一次事件 XY
    private var lastX = 0f
    private var lastY = 0f

    //最后一次事件
    private var lastDownTime = 0L


     /**
      * Returns true on ACTION_DOWN and on a recognised click; otherwise it returns the caller's
      * consume flag unchanged, and a null event returns it at once.
      */
     fun onTouchEvent(context: Context?, event: MotionEvent?, consume: Boolean): Boolean {
        if (event == null) return consume
        var consume = consume
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startDownTime = System.currentTimeMillis()
                startX = event.x
                startY = event.y
                // Message 0 is the long-press timer; it fires 600 ms after the press unless
                // removed.
                mHandler.sendEmptyMessageDelayed(0, longPressTime)
                consume = true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                lastDownTime = System.currentTimeMillis()
                lastX = event.x
                lastY = event.y
                isLongPressed(startX, startY, lastX, lastY, lastDownTime, startDownTime, longPressTime)
                // Lifting or cancelling before 600 ms stops the long press from firing.
                mHandler.removeMessages(0)
                // A click requires at most 10 px of movement and at most 100 ms held, so down at
                // (0,0) and up at (5,3) after 80 ms is a click, while the same release after 300
                // ms, or after a long press has fired, goes to onCancelClick.
                if (isCLickPressed(startX, startY, lastX, lastY, lastDownTime, startDownTime, clickPressTime)) {
                    pressListener?.onCLickListener()
                    consume = true
                }else{
                    pressListener?.onCancelClick()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                lastDownTime = System.currentTimeMillis()
                lastX = event.x
                lastY = event.y
                // Moving more than 60 px on either axis cancels the long press; a move between 10
                // and 60 px keeps it pending but still rules out a click.
                if (abs(lastX - startX) > CLICKRANGE || abs(lastY - startY) > CLICKRANGE) {
                    mHandler.removeMessages(0)
                }
            }
        }
        return consume
    }

    private fun isLongPressed(
        lastX: Float,
        lastY: Float,
        thisX: Float,
        thisY: Float,
        lastDownTime: Long,
        pressEventTime: Long,
        longPressTime: Long
    ): Boolean { // 判断是否是长按
        val offsetX = abs(thisX - lastX)
        val offsetY = abs(thisY - lastY)
        val intervalTime = abs(pressEventTime - lastDownTime)
        return offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime
    }

      private fun isCLickPressed(
        lastX: Float,
        lastY: Float,
        thisX: Float,
        thisY: Float,
        lastDownTime: Long,
        pressEventTime: Long,
        longPressTime: Long
    ): Boolean { // 判断是否是短按
        val offsetX = abs(thisX - lastX)
        val offsetY = abs(thisY - lastY)
        val intervalTime = abs(pressEventTime - lastDownTime)
        return offsetX <= 10 && offsetY <= 10 && intervalTime <= longPressTime
    }

    /**
     * The handler posts to the looper of the thread that constructs this helper.
     */
    private val mHandler: Handler  = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            pressListener?.onLongCLickListener(true)
        }
    }

    fun release(){
        mHandler.removeMessages(0)
    }
}
