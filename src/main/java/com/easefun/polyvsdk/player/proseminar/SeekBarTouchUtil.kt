/*
 * Extends a SeekBar's touch area vertically by listening on its parent view. Touches within a band
 * above and below the bar are forwarded to it as a new event, with x clamped to the bar's width
 * and y set to the bar's centre.
 */
package com.easefun.polyvsdk.player.proseminar

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

import com.callerex.gaosil.util.BaseUtils

object SeekBarTouchUtil {

    /**
     * 扩大触摸范围
     *
     * @param seekParent 父布局
     * @param seekBar SeekBar
     * @param size 上下扩展的触摸范围(px)
     */
    fun touchExtension(seekParent: View, seekBar: SeekBar, size: Int = dp2px(16F)) {
        val rect = Rect()
        seekParent.setOnTouchListener { _, event ->
            seekBar.getHitRect(rect)
            // For example, with size 48px and a hit rect from top 100 to bottom 140, touches with
            // y from 52 to 188 are forwarded. Outside that band the listener returns false and
            // does not consume the event.
            if (event.y >= rect.top - size && event.y <= rect.bottom + size) {
                var x = event.x - rect.left
                //修正坐标超出SeekBar左侧和右侧
                if (x < 0) {
                    x = 0f
                } else if (x > rect.width()) {
                    x = rect.width().toFloat()
                }
                //修改真实坐标使之水平方向与SeekBar重合并传递给SeekBar
                val y = (rect.top + rect.height() / 2).toFloat()
                val realEvent = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
                seekBar.onTouchEvent(realEvent)
            } else {
                false
            }
        }
    }

    /**
     * 转换dp为px
     */
    fun dp2px(dp: Float): Int {
        // Returns -1 when there is no context. Otherwise 16dp at density 3.0 gives 48.5, which
        // truncates to 48.
        return if (null == BaseUtils.context()) -1 else {
            val scale = BaseUtils.context().resources.displayMetrics.density
            (dp * scale + 0.5f).toInt()
        }
    }

}
