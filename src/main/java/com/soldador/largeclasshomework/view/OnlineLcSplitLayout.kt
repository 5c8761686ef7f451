package com.soldador.largeclasshomework.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/**
 * A vertical split: the first child is the question, the second a panel that opens from the
 * bottom (to half the height) and closes again, each with a short animation. While the panel is
 * open its top edge can be dragged to resize it; the drag listener gets the panel's new height.
 */
class OnlineLcSplitLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnDragListener {
        fun onDrag(splitHeight: Int)
    }

    private enum class State { HIDE, SHOWING, SHOW, HIDING }

    private var state = State.HIDE
    private var animator: ValueAnimator? = null
    private var dragListener: OnDragListener? = null
    private var dragging = false
    private var fixedTopHeight = 0
    private val touchSlop = (24 * resources.displayMetrics.density).toInt()

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bottom()?.visibility = View.GONE
    }

    private fun top(): View? = if (childCount > 0) getChildAt(0) else null
    private fun bottom(): View? = if (childCount > 1) getChildAt(1) else null

    fun setOnDragListener(listener: OnDragListener?) {
        dragListener = listener
    }

    fun isShow() = state == State.SHOW
    fun isShowing() = state == State.SHOWING
    fun isHide() = state == State.HIDE
    fun isHiding() = state == State.HIDING

    /**
     * Keeps the question's height at [topHeight] px while the panel moves (0: it follows the panel).
     */
    fun disable(topHeight: Int = 0) {
        fixedTopHeight = topHeight
        top()?.let {
            val lp = it.layoutParams as LayoutParams
            if (topHeight > 0) {
                lp.height = topHeight
                lp.weight = 0f
            } else {
                lp.height = 0
                lp.weight = 1f
            }
            it.layoutParams = lp
        }
    }

    fun showBottom() {
        val panel = bottom() ?: return
        panel.visibility = View.VISIBLE
        state = State.SHOWING
        animateTo(height / 2) { state = State.SHOW }
    }

    fun hideBottom() {
        val panel = bottom() ?: return
        state = State.HIDING
        animateTo(0) {
            state = State.HIDE
            panel.visibility = View.GONE
        }
    }

    private fun animateTo(target: Int, end: () -> Unit) {
        val panel = bottom() ?: return
        animator?.removeAllListeners()
        animator?.cancel()
        val from = panel.layoutParams.height.coerceAtLeast(0)
        animator = ValueAnimator.ofInt(from, target).apply {
            duration = 200
            addUpdateListener { setPanelHeight(it.animatedValue as Int) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    setPanelHeight(target)
                    end()
                }
            })
            start()
        }
    }

    private fun setPanelHeight(h: Int) {
        val panel = bottom() ?: return
        val lp = panel.layoutParams as LayoutParams
        lp.height = h
        lp.weight = 0f
        panel.layoutParams = lp
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val panel = bottom()
        if (state == State.SHOW && panel != null && ev.actionMasked == MotionEvent.ACTION_DOWN &&
            Math.abs(ev.y - panel.top) < touchSlop) {
            dragging = true
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val h = (height - event.y.toInt()).coerceIn(touchSlop, height - touchSlop)
                setPanelHeight(h)
                dragListener?.onDrag(h)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    fun onDestroy() {
        animator?.cancel()
        animator = null
        dragListener = null
    }
}
