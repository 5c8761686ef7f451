/*
 * Turns raw touches on a view into single-click, double-click, long-press and long-press-release
 * callbacks. A first press stamps firstClickTime and posts a check that runs 300 ms later on the
 * current thread's looper. A second press inside that window reports a double click at once, and
 * the check then uses isUp and isDoubleClick to pick a single click, a long press or nothing.
 */
package com.callerex.gsl.gsl_saas.live.listener

import android.os.Handler
import android.view.MotionEvent
import android.view.View

class GslLiveHandUpTouchListener constructor() : View.OnTouchListener {
	// 记录首次点击的时间
	private var firstClickTime: Long = 0

	// 记录第二次点击的时间
	private var secondClickTime: Long = 0
	// 记录时间差值
	private var stillTime: Long = 0

	// 标记是否点击了两次
	private var isDoubleClick = false

	// 标记是否执行了长按事件
	private var isLongClick = false

	// 标记是否松开了按键
	private var isUp = false
	private var mMuteClickListener: OnMutableClickListener? = null

	companion object {
		// 规定有效的两次点击的间隔,大于此值则被视为单击事件
		const val CLICK_INTERVAL_TIME: Long = 300
	}

	interface OnMutableClickListener {
		// 双击事件
		fun  onDoubleClick()
		// 单击事件
		fun  onSingleClick()
		// 长按事件
		fun  onLongClick()
		// 长按后松手
		fun  onLongClickUp()
	}

	fun  setOnMutableClickListener(mutableClickListener: OnMutableClickListener) {
		this.mMuteClickListener = mutableClickListener
	}

	override fun onTouch(v: View?, event: MotionEvent?): Boolean {
		when (event?.action) {
			// 按下事件
			MotionEvent.ACTION_DOWN -> {
				// 按下时,松开标记设为false;
				isUp = false
				// 若从未按下过
				if (firstClickTime == 0L && secondClickTime == 0L) {
					firstClickTime = System.currentTimeMillis()
					// 且预期时间内没有第二次点击,则为执行单击事件或长按
					Handler().postDelayed({
						// 如果松开过
						if (isUp) {
							// 未执行过双击事件,则为单击事件
							if (!isDoubleClick) {
								this.mMuteClickListener?.onSingleClick()
							}
							// 惯例做法3步,都设为初始状态,为下次点击做准备
							isDoubleClick = false
							firstClickTime = 0
							secondClickTime = 0
						} else  { // 按下事件未松开,则为长按事件
							// 惯例做法3步,都设为初始状态,为下次点击做准备
							firstClickTime = 0
							secondClickTime = 0
							// 标记已执行长按事件
							if (!isDoubleClick) {
								isLongClick = true
								this.mMuteClickListener?.onLongClick()
							}
							isDoubleClick = false
						}

					}, CLICK_INTERVAL_TIME)
					// 如果点击过一次了
				} else {
					secondClickTime = System.currentTimeMillis()
					// 两次点击间隔小于规定值,则为双击事件
					stillTime = secondClickTime - firstClickTime
					if (stillTime < CLICK_INTERVAL_TIME) {
						isDoubleClick = true
						// 惯例做法3步,都设为初始状态,为下次点击做准备
						firstClickTime = 0
						secondClickTime = 0
						this.mMuteClickListener?.onDoubleClick()
					}
				}
			}

			//如果是滑动事件,不处理
			MotionEvent.ACTION_MOVE -> {

			}

			//松开事件
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				isUp = true
				// 如果已经执行长按事件
				if (isLongClick) {
					isLongClick = false
					this.mMuteClickListener?.onLongClickUp()
				}
			}
		}
		// Returning true for ACTION_DOWN is what makes the view receive the later MOVE, UP and
		// CANCEL events of the same gesture.
		return true
	}
}
