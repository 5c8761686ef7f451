/*
 * Extends GestureDetector so a listener can follow a whole scroll gesture, not just single scroll
 * steps. The listener saves the gesture's start event and a copy of its first scroll event, and
 * passes both to every later scroll callback. When the pointer goes up or the gesture is
 * cancelled, the helper notifies the listener, which reports the scroll's end and clears the saved
 * events for the next gesture.
 */
package com.callerex.gsl.gsl_saas_common.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class GslSaasGestureHelper(context: Context, private val listener: Listener) :
	GestureDetector(context, listener) {

	override fun onTouchEvent(ev: MotionEvent): Boolean {
		val result = super.onTouchEvent(ev)
		val actionMasked = ev.action and MotionEvent.ACTION_MASK
		// This runs after the detector has handled the event, so the last onScroll of a gesture
		// always comes before the finish callbacks.
		if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
			listener.onTouchEventFinishInner(ev)
		}
		return result
	}

	open class Listener : GestureDetector.SimpleOnGestureListener() {
		private var mStartScrollEvent: MotionEvent? = null

		private var mFirstScrollEvent: MotionEvent? = null

		override fun onDown(e: MotionEvent) = true

		override fun onScroll(
			start: MotionEvent,
			current: MotionEvent,
			distanceX: Float,
			distanceY: Float
		): Boolean {
			var event = mFirstScrollEvent
			// Only the first onScroll since the last finish enters here, so onScrollStart fires
			// once per scroll gesture.
			if (event == null) {
				event =
					MotionEvent.obtain(current).also {
						mFirstScrollEvent = it
						mStartScrollEvent = start
						onScrollStart(start, current)
					}
			}
			return onScroll(start, event!!, current, distanceX, distanceY)
		}

		open fun onScrollStart(start: MotionEvent, first: MotionEvent) { }

		open fun onScroll(
			start: MotionEvent,
			first: MotionEvent,
			current: MotionEvent,
			distanceX: Float,
			distanceY: Float
		): Boolean {
			return false
		}

		open fun onScrollFinish(start: MotionEvent, first: MotionEvent, finish: MotionEvent) { }

		open fun onTouchEventFinish() { }

		open fun onTouchEventFinishInner(ev: MotionEvent) {
			val startScrollEvent = mStartScrollEvent
			val firstScrollEvent = mFirstScrollEvent
			// onScrollFinish fires only if a scroll happened; onTouchEventFinish fires on every up
			// or cancel, scroll or not.
			if (firstScrollEvent != null && startScrollEvent != null) {
				onScrollFinish(startScrollEvent, firstScrollEvent, ev)
				mFirstScrollEvent = null
				mStartScrollEvent = null
			}
			onTouchEventFinish()
		}
	}
}
