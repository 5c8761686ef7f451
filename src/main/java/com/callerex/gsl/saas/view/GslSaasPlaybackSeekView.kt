/*
 * Draws a horizontal playback timeline and turns touches on it into seeks. Integer positions, in
 * the same units as duration, map linearly to x inside the padded content rect; onDraw stacks the
 * track, the buffered and played segments, fixed-width mark blocks and a round thumb. Touches
 * reach GslSaasGestureHelper only while duration is positive: a drag that starts near the thumb
 * moves it, and a tap either hits a mark or jumps to the tapped point. Each seek reports start,
 * changed and end to the OnSeekListener, and outside position updates are ignored during a drag.
 * setHdtData turns HdtPointBean entries into marks and installs a mark handler that shows a
 * PopupWindow.
 */
package com.callerex.gsl.saas.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.Tools
import com.callerex.gsl.gsl_saas_common.utils.GslSaasGestureHelper
import com.callerex.gsl.saas.bean.HdtPointBean
import kotlin.math.abs

/**
 * Touches are handled in onTouchEvent without performClick, which is the lint warning suppressed
 * here.
 */
@SuppressLint("ClickableViewAccessibility")
class GslSaasPlaybackSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * 播放进度条
     */
    var duration: Int = 0
        set(value) {
            // Duration is the upper clamp for buffered and realPosition and the divisor in
            // positionToX; zero makes onDraw show only the empty track and onTouchEvent decline
            // all touches.
            GslSaasLog.d("total length:$value")
            field = value
            invalidate()
        }

    /**
     * 缓存进度条
     */
    var buffered: Int = 0
        set(value) {
            // The check compares the raw value with the clamped field, e.g. duration 1000: setting
            // 1200 stores 1000, and setting 1200 again still reassigns and redraws.
            if (field != value) {
                field = value.coerceAtMost(duration).coerceAtLeast(0)
                invalidate()
            }
        }

    /// 标记相关
    interface OnMarkClickListener {
        fun onMarkClick(mark: Mark): Boolean
    }

    /**
     * A mark covers position to position + duration for hit testing, and index points back into
     * the list given to setHdtData.
     */
    class Mark(
        val position: Int,
        val duration: Int,
        val index: Int,
        val data: Int = 0x000,
    )

    /**
     * Appended in call order without de-duplication and drawn in that order.
     */
    internal val marks: MutableList<Mark> = mutableListOf()
    private var onMarkClickListener: OnMarkClickListener? = null

    interface OnSeekListener {
        fun onSeekStart(progress: Int)

        fun onSeekChanged(progress: Int)

        fun onSeekEnd(progress: Int)
    }

    private var onSeekListener: OnSeekListener? = null

    /**
     * 当前播放时间坐标
     */
    var position: Int
        get() = realPosition
        set(value) {
            // While the thumb is being dragged, external updates are dropped so the thumb follows
            // the finger and not the player.
            if (!mStartSeekCurrent) {
                realPosition = value
            }
        }

    /**
     * Clamped to 0..duration; only a real change triggers a redraw.
     */
    private var realPosition: Int = 0
        set(value) {
            if (value != field) {
                field = value.coerceAtMost(duration).coerceAtLeast(0)
                invalidate()
            }
        }
    /**
     * True from a drag that starts on the thumb until onScrollFinish.
     */
    private var mStartSeekCurrent = false

    private val gestureHelper = GslSaasGestureHelper(
        context,
        object : GslSaasGestureHelper.Listener() {

            // Horizontal gap between the thumb and the finger at the first move, so the thumb
            // keeps its distance: thumb at 200, finger at 195 gives 5, and a later finger at 300
            // seeks to the position for 305.
            private var mSeekPlayPositionOffset = 0F

            // Leaves the flag false when the gesture starts outside the content edges plus
            // FOCUS_OFFSET or farther than FOCUS_OFFSET from the thumb, so onScroll then consumes
            // nothing.
            override fun onScrollStart(start: MotionEvent, first: MotionEvent) {
                // 仅处理自身范围内的事件
                if (start.x < mContentRectF.left - FOCUS_OFFSET || start.x > mContentRectF.right + FOCUS_OFFSET
                ) return
                // 拖动当前播放位置
                run markerEvent@{
                    val markX = positionToX(realPosition)
                    if (abs(markX - start.x) > FOCUS_OFFSET) return@markerEvent
                    mSeekPlayPositionOffset = markX - first.x
                    mStartSeekCurrent = true
                    onSeekListener?.onSeekStart(xToPosition(first.x + mSeekPlayPositionOffset))
                }
            }

            override fun onScroll(
                start: MotionEvent, first: MotionEvent, current: MotionEvent, distanceX: Float, distanceY: Float
            ): Boolean {
                // Sent on every scroll event, whether or not the thumb is being dragged.
                PluginManager.getInstance().sendCloseAllPluginMsg()
                if (mStartSeekCurrent) {
                    val pos = xToPosition(current.x + mSeekPlayPositionOffset)
                    realPosition = pos
                    onSeekListener?.onSeekChanged(pos)
                }
                // Reports the scroll as handled only during a thumb drag.
                return mStartSeekCurrent
            }

            override fun onScrollFinish(
                start: MotionEvent, first: MotionEvent, finish: MotionEvent
            ) {
                if (mStartSeekCurrent) {
                    // The flag is cleared first so player position updates apply again right after
                    // the drag.
                    mStartSeekCurrent = false
                    realPosition = xToPosition(finish.x + mSeekPlayPositionOffset)
                    onSeekListener?.onSeekEnd(realPosition)
                }
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                PluginManager.getInstance().sendCloseAllPluginMsg()
                // Taps outside the content edges plus FOCUS_OFFSET are declined.
                if (e.x < mContentRectF.left - FOCUS_OFFSET
                    || e.x > mContentRectF.right + FOCUS_OFFSET
                ) return false

                // A mark is a candidate when the tap lies within its span widened by FOCUS_OFFSET
                // on both sides; the candidate with the nearest midpoint wins.
                onMarkClickListener?.let { listener ->
                    val clickMarks = marks.filter { mark ->
                        e.x >= positionToX(mark.position) - FOCUS_OFFSET
                                && e.x <= positionToX(mark.position + mark.duration) + FOCUS_OFFSET
                    }
                    val closestMark =
                        clickMarks.minByOrNull { abs(e.x - positionToX(it.position + it.duration / 2)) }
                    // Once a mark is hit the tap is consumed even if the listener returns false,
                    // so no plain seek follows.
                    if (closestMark != null) {
                        if (listener.onMarkClick(closestMark)) {
                            // 点击打点事件
                            realPosition = xToPosition(e.x)
                            onSeekListener?.let {
                                it.onSeekStart(realPosition)
                                it.onSeekChanged(realPosition)
                                it.onSeekEnd(realPosition)
                            }
                        }
                        return true
                    }
                }
                // onSeekClick
                realPosition = xToPosition(e.x)
                onSeekListener?.let {
                    GslSaasLog.d("onSeekClick pos:$realPosition")
                    it.onSeekStart(realPosition)
                    it.onSeekChanged(realPosition)
                    it.onSeekEnd(realPosition)
                }
                return true
            }

            // Returns the mark whose start x is nearest to x within FOCUS_OFFSET; on equal
            // distance the earlier mark stays, and null comes back when none is in range.
            private fun requestMarkFocus(x: Float): Mark? {
                val maxDistance = FOCUS_OFFSET
                var point: Mark? = null
                var difference = Int.MAX_VALUE.toFloat()
                marks.forEach { point2 ->
                    val pointX = positionToX(point2.position)
                    val newDifference = abs(pointX - x)
                    if (newDifference <= maxDistance && newDifference < difference) {
                        difference = newDifference
                        point = point2
                    }
                }
                return point
            }
        },
    )

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mContentRectF = RectF()
    private val mTempRectF = RectF()
    /**
     * With zero duration touches are declined, which keeps positionToX from dividing by zero.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return duration > 0 && gestureHelper.onTouchEvent(event)
    }

    /**
     * The content rect is the view bounds minus padding and is empty until the first layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mContentRectF.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            w - paddingRight.toFloat(),
            h - paddingBottom.toFloat()
        )
    }

    /**
     * Example: left 10, width 200, duration 1000, x 110 gives 0.5 and so 500; x past either edge
     * clamps to 0 or 1000.
     */
    private fun xToPosition(x: Float): Int {
        val percentage = (x - mContentRectF.left) / mContentRectF.width()
        return (duration * percentage).toInt().coerceAtMost(duration).coerceAtLeast(0)
    }

    /**
     * Inverse of xToPosition: position 500 with the same numbers gives 10 + 200 * 500 / 1000 =
     * 110. With duration 0 the float division yields a non-finite x.
     */
    internal fun positionToX(position: Int): Float {
        return mContentRectF.left + mContentRectF.width() * position / duration
    }

    fun setOnSeekListener(listener: OnSeekListener) {
        onSeekListener = listener
    }

    fun setOnMarkClickListener(listener: OnMarkClickListener?) {
        onMarkClickListener = listener
    }

    /**
     * This flag decides whether the mark popup gets its label text.
     */
    fun setTabbarDetachListener(flag: Boolean) {
        GslSaasLog.d(" playback controller  #setTabbarDetachListener : flag:$flag")
        mIsAttachflag = flag
    }

    /**
     * Drawn back to front, so the played segment covers the buffered one and the thumb sits on top
     * of the marks.
     */
    override fun onDraw(canvas: Canvas) {
        if (duration > 0) {
            drawBar(canvas, DURATION_BAR_COLOR, 0, duration, DURATION_BAR_HEIGHT)
            drawBar(canvas, BUFFERED_BAR_COLOR, 0, buffered, BUFFERED_BAR_HEIGHT)
            drawBar(canvas, PASSED_BAR_COLOR, 0, position, PASSED_BAR_HEIGHT)
            GslSaasLog.d("drawMarkBar-->,,,,marks:${marks.size}}")
            for (mark in marks) {
                drawMarkBar(canvas, MARK_BAR_COLOR, mark.position, mark.position + mark.duration, MARK_BAR_HEIGHT)
            }
            // A zero-length bar that drawBar widens into a square; its corner radius equal to its
            // height turns it into a circle.
            drawBar(canvas, POSITION_POINT_COLOR, position, position, POSITION_POINT_SIZE)
        } else {
            // Without duration only a vertically centred full-width track is drawn.
            paint.color = DURATION_BAR_COLOR
            mTempRectF.set(
                mContentRectF.left,
                mContentRectF.top + (mContentRectF.height() - DURATION_BAR_HEIGHT) / 2,
                mContentRectF.right,
                mContentRectF.top + (mContentRectF.height() - DURATION_BAR_HEIGHT) / 2 + DURATION_BAR_HEIGHT
            )
            canvas.drawRoundRect(mTempRectF, DURATION_BAR_HEIGHT, DURATION_BAR_HEIGHT, paint)
        }
    }

    /**
     * 根据起始位置计算坐标  打点 Mark
     * @param height Mark高度
     */
    private fun drawMarkBar(canvas: Canvas, color: Int, start: Int, end: Int, height: Float) {
        // The end argument is used only in the logs; the block is always 9dp wide, starting at
        // start.
        GslSaasLog.d("drawMarkBar-->start:$start,,,,end:$end")
        GslSaasLog.d("drawMarkBar-->left:${positionToX(start)},,,,right:${positionToX(end)}")
        mTempRectF.set(
            positionToX(start),
            mContentRectF.top + (mContentRectF.height() - height) / 2,
            positionToX(start) + Tools.dp2px(context, 9),
            mContentRectF.top + (mContentRectF.height() - height) / 2 + height
        )
        GslSaasLog.d(
            "mTempRectF.width():${mTempRectF.width()},,,,,mTempRectF.height():${mTempRectF.height()},,,y;${mContentRectF.centerY()}"
        )
        // A block narrower than tall is widened to a square around its centre and pushed back
        // inside the content rect.
        if (mTempRectF.width() < mTempRectF.height()) {
            GslSaasLog.d("mTempRectF.width() < mTempRectF.height()")
            mTempRectF.inset((mTempRectF.width() - mTempRectF.height()) / 2, 0f)
            if (mTempRectF.left < mContentRectF.left) {
                mTempRectF.offset(mContentRectF.left - mTempRectF.left, 0f)
            }
            if (mTempRectF.right > mContentRectF.right) {
                mTempRectF.offset(mContentRectF.right - mTempRectF.right, 0f)
            }
        }
        paint.color = color
        // Corner radii differ: 2dp horizontally and 5dp vertically.
        canvas.drawRoundRect(
            mTempRectF,
            Tools.dp2px(context, 2).toFloat(),
            Tools.dp2px(context, 5).toFloat(),
            paint
        )
    }

    /**
     * Maps start and end to x and centres a strip of the given height vertically in the content
     * rect.
     */
    private fun drawBar(
        canvas: Canvas, @ColorInt color: Int, start: Int, end: Int, height: Float
    ) {
        mTempRectF.set(
            positionToX(start),
            mContentRectF.top + (mContentRectF.height() - height) / 2,
            positionToX(end),
            mContentRectF.top + (mContentRectF.height() - height) / 2 + height
        )
        // A negative inset widens the rect: a thumb of width 0 and height 45 gets inset -22.5 and
        // becomes 45 wide around the same centre.
        if (mTempRectF.width() < mTempRectF.height()) {
            mTempRectF.inset((mTempRectF.width() - mTempRectF.height()) / 2, 0f)
            // At position 0 the widened thumb would stick out 22.5 past the left edge, so it is
            // shifted right by that amount; the right edge is handled the same way.
            if (mTempRectF.left < mContentRectF.left) {
                mTempRectF.offset(mContentRectF.left - mTempRectF.left, 0f)
            }
            if (mTempRectF.right > mContentRectF.right) {
                mTempRectF.offset(mContentRectF.right - mTempRectF.right, 0f)
            }
        }
        paint.color = color
        // A radius equal to the height gives rounded ends.
        canvas.drawRoundRect(mTempRectF, height, height, paint)
    }

    /**
     * Appends to any existing marks and redraws once for the whole batch.
     */
    fun addMarks(marks: List<Mark>) {
        this.marks.addAll(marks)
        invalidate()
    }

    fun addMark(mark: Mark) {
        this.marks.add(mark)
        invalidate()
    }

    /**
     * Mark is not a data class, so removal matches the same instance only.
     */
    fun removeMark(mark: Mark) {
        if (this.marks.remove(mark)) {
            invalidate()
        }
    }

    /**
     * Redraws only if at least one mark was actually removed.
     */
    fun removeMark(mark: List<Mark>) {
        if (this.marks.removeAll(mark)) {
            invalidate()
        }
    }

    fun clearMarks() {
        this.marks.clear()
        invalidate()
    }

    /**
     * 弹窗点击播放回调
     */
    private var onDialogPlayClick: ((progress: Int) -> Unit)? = null

    fun setOnDialogPlayClick(listener: (progress: Int) -> Unit) {
        onDialogPlayClick = listener
    }

    /**
     * An empty list returns early and leaves existing marks and the listener in place. Otherwise
     * the new marks are added to the existing ones, and the mark listener is replaced.
     */
    fun setHdtData(list: List<HdtPointBean?>) {
        GslSaasLog.d("seekView #setHdtData #list:${list.toString()}")

        if (list.isEmpty()) return
        // Each entry becomes a mark at its sendTime with duration 450 and its list index; a null
        // entry or null sendTime throws.
        list.forEachIndexed { index, it ->
            addMark(Mark(it?.sendTime!!.toInt(), 450, index))
        }
        setOnMarkClickListener(object : OnMarkClickListener {
            override fun onMarkClick(mark: Mark): Boolean {
                GslSaasLog.d(
                    "onMarkClick:index:${marks.indexOf(mark)},,,list:${list.size},,,mIsAttachflag:$mIsAttachflag"
                )   // 在这处理点击事件
                // Only one popup is kept: any showing one is dismissed before a new one replaces
                // the reference.
                if (mPopupWindow != null && mPopupWindow!!.isShowing) {
                    mPopupWindow!!.dismiss()
                }
                mPopupWindow = PopupWindow(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                context?.let {
                    val contentView =
                        LayoutInflater.from(context).inflate(R.layout.gsl_saas_dialog_hdt_bg, null, false) as LinearLayout
                    val tvName: TextView? = contentView.findViewById(R.id.tv_dialog_hdt_name)
                    val llContent: LinearLayout? = contentView.findViewById(R.id.ll_dialog)

                    // The label is set only when the index is inside the list and mIsAttachflag is
                    // true; for type 1010201 it depends on interactType, with an empty string for
                    // other values, and any other type gets the first label.
                    if (mark.index < list.size && mIsAttachflag) {
                        tvName!!.text =
                            if (list[mark.index]?.type == 1010201) {
                                when (list[mark.index]?.interactBean?.interactType) {
                                    1L -> "互动投票"
                                    2L -> "互动题"
                                    3L -> "红包"
                                    else -> ""
                                }
                            } else {
                                "互动投票"
                            }
                    }
                    mPopupWindow?.contentView = contentView
                    mPopupWindow?.isOutsideTouchable = true
                    val location = IntArray(2)
                    getLocationInWindow(location)
                    // x is the view's window x plus the mark's start x minus 42dp; y is screen
                    // height minus 119dp, so the popup height does not follow the view.
                    mPopupWindow?.showAtLocation(
                        this@GslSaasPlaybackSeekView,
                        Gravity.NO_GRAVITY,
                        location[0] + positionToX(mark.position).toInt() - Tools.dp2px(context, 42),
                        Tools.getScreenHeight(context) - Tools.dp2px(context, 119)
                    )
                    // Tapping the popup closes it and passes the mark's start position to
                    // onDialogPlayClick.
                    llContent?.setOnClickListener {
                        mPopupWindow?.dismiss()
                        onDialogPlayClick?.let { it(mark.position) }
                    }
                }
                // True only for the instance at index 1 in marks, so only that mark also seeks the
                // view; the others only show the popup.
                return marks.indexOf(mark) == 1
            }
        })
        invalidate()
    }

    var mPopupWindow: PopupWindow? = null

    private companion object {
        /**
         * Read once from the system resources, and getDp rounds dp times density, e.g. 12dp at
         * 2.75 gives 33.5 and so 33.
         */
        private val SYSTEM_DENSITY = Resources.getSystem().displayMetrics.density
        private fun getDp(dp: Int): Int = (dp * SYSTEM_DENSITY + 0.5).toInt()

        /**
         * Colours are ARGB; the track is white with 0x33 alpha.
         */
        private const val DURATION_BAR_COLOR = 0x33FFFFFF.toInt()
        private val DURATION_BAR_HEIGHT = getDp(4).toFloat()

        private const val BUFFERED_BAR_COLOR = 0xFF5C6369.toInt()
        private val BUFFERED_BAR_HEIGHT = getDp(3).toFloat()

        private const val PASSED_BAR_COLOR = 0xFF2FE36C.toInt()
        private val PASSED_BAR_HEIGHT = getDp(3).toFloat()

        private const val MARK_BAR_COLOR = 0xFFFFFFFF.toInt()
        private val MARK_BAR_HEIGHT = getDp(3).toFloat()

        private const val POSITION_POINT_COLOR = 0xFFFFFFFF.toInt()
        private val POSITION_POINT_SIZE = getDp(15).toFloat()

        /**
         * The touch tolerance for the content edges, grabbing the thumb and hitting marks.
         */
        private val FOCUS_OFFSET = getDp(12).toFloat()
    }

    /**
     * False until setTabbarDetachListener(true), so by default popups keep the layout's own label
     * text.
     */
    internal var mIsAttachflag = false
}
