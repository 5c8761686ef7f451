/*
 * Sorts one touch sequence into a click, a long press or a cancelled click, and reports it to a
 * PressListener. ACTION_DOWN records the start point and time and schedules a handler message
 * after 600 ms; that message reports the long press. Moving more than 60 px on either axis removes
 * the message. UP or CANCEL removes it too, then reports a click when the finger stayed within 10
 * px for at most 100 ms, and onCancelClick otherwise. Call release() to drop a pending long-press
 * message.
 */
package com.soldador.newgrouplive.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.MotionEvent

class LongPressHelper {
    private val CLICKRANGE: Int = 60  // 点击范围
    private val longPressTime: Long = 600 //长按时间
    private val clickPressTime: Long = 100 //点击时间

    private var pressListener: PressListener? = null

    private var startX = 0f
    private var startY = 0f
    private var startDownTime: Long = 0

    private var lastX = 0f
    private var lastY = 0f
    private var lastDownTime: Long = 0

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the helper must be
     * created on a thread that has one, usually the main thread; message what 0 is the only one
     * used.
     */
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            pressListener?.onLongCLickListener(true)

        }
    }

    fun setPressListener(pressListener: PressListener?) {
        this.pressListener = pressListener
    }

    /**
     * Returns true for DOWN and for a recognised click, and the caller-supplied onTouchEvent value
     * otherwise. A null event is passed through unchanged.
     */
    fun onTouchEvent(context: Context?, ev: MotionEvent?, onTouchEvent: Boolean): Boolean {
        if (ev == null) return onTouchEvent
        val action = ev.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                startDownTime = System.currentTimeMillis()
                startX = ev.x
                startY = ev.y
                mHandler.sendEmptyMessageDelayed(0, longPressTime)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                lastDownTime = System.currentTimeMillis()
                lastX = ev.x
                lastY = ev.y
                // 波动大于一定值，取消longpress事件
                if (Math.abs(lastX - startX) > CLICKRANGE || Math.abs(lastY - startY) > CLICKRANGE) {
                    mHandler.removeMessages(0)
                }
            }
            // UP and CANCEL take the same path. After a long press has fired, the later UP also
            // reports onCancelClick, because the press lasted over 100 ms.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastDownTime = System.currentTimeMillis()
                lastX = ev.x
                lastY = ev.y
                val listenLong: Boolean = isLongPressed(startX, startY, lastX, lastY, lastDownTime, startDownTime, longPressTime)
                mHandler.removeMessages(0)
                // Example: down at (100,100), up at (105,103) after 80 ms is a click. The same up
                // after 150 ms goes to onCancelClick.
                var listenClick: Boolean = isCLickPressed(startX, startY, lastX, lastY, lastDownTime, startDownTime, clickPressTime)
                if (listenClick) {
                    pressListener?.onCLickListener()
                    return true
                }else{
                    pressListener?.onCancelClick()
                }
            }
        }
        return onTouchEvent
    }

    /**
     * 长按事件判定
     *
     * @param lastX
     * @param lastY
     * @param thisX
     * @param thisY
     * @param lastDownTime
     * @param pressEventTime
     * @param longPressTime
     * @return
     */
    private fun isLongPressed(lastX: Float, lastY: Float, thisX: Float,
                              thisY: Float, lastDownTime: Long, pressEventTime: Long,
                              longPressTime: Long): Boolean {
        val offsetX: Float = Math.abs(thisX - lastX)
        val offsetY: Float = Math.abs(thisY - lastY)
        // Both helpers receive the start point as lastX/lastY and the end point as thisX/thisY;
        // abs makes the order of the two timestamps irrelevant.
        val intervalTime: Long = Math.abs(pressEventTime - lastDownTime)
        return (offsetX <= 10 && offsetY <= 10
                && intervalTime >= longPressTime)
    }

    /**
     * 点击事件判定
     *
     * @param lastX
     * @param lastY
     * @param thisX
     * @param thisY
     * @param lastDownTime
     * @param pressEventTime
     * @param longPressTime
     * @return
     */
    private fun isCLickPressed(lastX: Float, lastY: Float, thisX: Float,
                               thisY: Float, lastDownTime: Long, pressEventTime: Long,
                               longPressTime: Long): Boolean {
        val offsetX: Float = Math.abs(thisX - lastX)
        val offsetY: Float = Math.abs(thisY - lastY)
        val intervalTime: Long = Math.abs(pressEventTime - lastDownTime)
        return (offsetX <= 10 && offsetY <= 10
                && intervalTime <= longPressTime)
    }

    //释放资源，如：销毁Handler
    fun release() {
        // Removes a pending long-press message so the listener is not called after its owner goes
        // away.
        mHandler.removeMessages(0)
    }

    interface PressListener {
        fun onLongCLickListener(isLongPress: Boolean)
        fun onCLickListener()
        //超过范围取消点击事件
        fun onCancelClick()
    }


}
