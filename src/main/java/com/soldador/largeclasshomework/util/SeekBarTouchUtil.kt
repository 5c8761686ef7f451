/*
 * Lets touches on a parent view drive a SeekBar, and converts dp to pixels for the default margin.
 */
package com.soldador.largeclasshomework.util

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

import com.callerex.gaosil.util.BaseUtils

/**
 * 扩大SeekBar的触摸区域：父布局中落在SeekBar上下size范围内的触摸事件，转换坐标后交给SeekBar处理
 */
object SeekBarTouchUtil {

    fun touchExtension(seekParent: View, seekBar: SeekBar,size:Int = dp2px(16f)) {
        var rect = Rect()
        seekParent.setOnTouchListener { _, event ->
            seekBar.getHitRect(rect)
            // Only touches within size pixels above or below the bar's hit rect are forwarded;
            // with top 100, bottom 140 and size 48, y from 52 to 188 qualifies.
            if (event.y >= rect.top - size && event.y <= rect.bottom + size) {
                val y: Float = (rect.top + rect.height() / 2).toFloat()
                // x is made relative to the bar and clamped to its width, and y is pinned to the
                // bar's vertical center, so the bar treats every forwarded touch as inside it.
                var x = (event.x - rect.left)
                if (x < 0) x = 0f else if (x > rect.width()) x = rect.width().toFloat()
                val barEvent =
                    MotionEvent.obtain(
                        event.downTime, event.eventTime, event.action, x, y, event.metaState
                    )
                return@setOnTouchListener seekBar.onTouchEvent(barEvent)
               }
            false
        }
    }

    fun dp2px(dp: Float): Int {
        val context: Context? = BaseUtils.context()
        if (context == null) {
            // Returns -1 when no context is available.
            return -1
        } else {
            val displayMetrics = context.resources.displayMetrics
            return (dp * displayMetrics.density + 0.5f).toInt()
        }
    }
}
