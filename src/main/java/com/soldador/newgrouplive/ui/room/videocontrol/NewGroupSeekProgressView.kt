/*
 * Shows the time readout while the user drags to seek in live or on-demand video.
 * setViewProgressValue shows or hides the center box and writes a position, clamped to zero
 * through the given total, formatted by PolyvTimeUtils.generateTime. totalTime is stored by
 * setViewMaxValue and resetMaxValue, but the clamping takes its upper bound from its own argument.
 */
package com.soldador.newgrouplive.ui.room.videocontrol

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.easefun.polyvsdk.util.PolyvTimeUtils
import com.soldador.newgrouplive.R

class NewGroupSeekProgressView : FrameLayout {
    private val view: View
    private var rl_center_progress: LinearLayout? = null
    private var tv_curtime: TextView? = null

    // 视频总时长
    var totalTime = 0
        private set

    //直播和点播进度条调节时显示的view
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        view = LayoutInflater.from(context).inflate(R.layout.newlive_video_seek_progress, this)
        findIdAndNew()
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0) {}

    private fun findIdAndNew() {
        rl_center_progress = view.findViewById(R.id.root_progress)
        tv_curtime = view.findViewById(R.id.tv_curtime)
    }

    /**
     * 隐藏进度调节按钮
     */
    fun hide() {
        if (rl_center_progress != null) {
            rl_center_progress!!.visibility = GONE
        }
    }

    /**
     * 重置最大值
     */
    fun resetMaxValue() {
        setViewMaxValue(0)
    }

    /**
     * 设置最大值
     */
    fun setViewMaxValue(totaltime: Int) {
        totalTime = totaltime
    }

    /**
     * 设置滑动时的进度调节框的值
     */
    fun setViewProgressValue(fastForwardPos: Int, totaltime: Int, end: Boolean) {
        // The end flag picks the visibility; the time text is updated in both cases.
        if (end) {
            rl_center_progress!!.visibility = GONE
        } else {
            rl_center_progress!!.visibility = VISIBLE
        }
        // Clamps into 0..totaltime, e.g. with a total of 600 a position of -5 shows 0 and 700
        // shows 600.
        val nonNegativePos = if (fastForwardPos < 0) 0 else fastForwardPos
        val clampedPos = if (nonNegativePos > totaltime) totaltime else nonNegativePos
        tv_curtime!!.text = PolyvTimeUtils.generateTime(clampedPos.toLong())
    }
}
