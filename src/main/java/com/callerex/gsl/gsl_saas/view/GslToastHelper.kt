/*
 * Shows short text messages stacked near the bottom of the current Activity's content view, each
 * removed when its own countdown ends unless it is evicted first. One shared instance keeps a
 * single vertical container that is inflated once and moved into whichever Activity shows the next
 * message. It fills that container with one text view per message. A queue pairs each message view
 * with its timer in arrival order, so the oldest message can be evicted at the limit and each
 * timer can find and remove its own view. All view work runs on the main thread, and calls from
 * other threads are posted there.
 */
package com.callerex.gsl.gsl_saas.view

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import java.util.LinkedList

class GslToastHelper private constructor() {

    companion object {
        private const val SHOW_TIME = 3000L

        /**
         * Created on first access under a lock, and the constructor is private, so its fields are
         * shared across all Activities.
         */
        val instance: GslToastHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GslToastHelper() }
    }


    /**
     * Content view of the Activity from the latest addToast call; it is replaced on each call and
     * cleared by release.
     */
    private var rootView: FrameLayout? = null

    /**
     * Kept across calls and only inflated again after release sets it to null.
     */
    private var lineRoot: LinearLayout? = null

    /**
     * Oldest entry first: eviction takes from the head and new entries go to the tail, matching
     * the order of lineRoot's children.
     */
    private val viewMap = LinkedList<ToastBean>()

    /**
     * One instance is shared by every message view; the margin is in raw pixels.
     */
    private val layParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 16
        }
    }

    /**
     * Anchors the container at the bottom centre of the content view, 30 pixels above its bottom
     * edge.
     */
    private val rootLayParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = 30
        }
    }

    /**
     * With the default of 2, a third message first evicts the oldest one.
     */
    var maxShow: Int = 2


    fun addToast(context: Context, text: String) {
        addToast(context, text, SHOW_TIME)
    }

    /**
     * runCatching swallows any failure, so a bad call shows nothing instead of throwing. Contexts
     * that are not Activities, and Activities that are finishing or destroyed, are ignored.
     */
    fun addToast(context: Context, text: String, showTime: Long) {
        runCatching<Unit> {
            // Off the main thread the whole body is posted to mainHandler, so the call returns
            // before the message appears.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                mainHandler.post {
                    if (context is Activity && !context.isFinishing && !context.isDestroyed) {

                        if (text.isEmpty()) return@post

                        rootView = context.findViewById(android.R.id.content)

                        lineRoot ?: run {
                            lineRoot = LayoutInflater.from(context.applicationContext).inflate(R.layout.gsl_saas_yx_toast_layout, null) as LinearLayout
                        }

                        // drop the oldest toasts so that at most maxShow stay visible
                        val childCount = lineRoot?.childCount ?: 0
                        if (childCount >= maxShow) {
                            // With 2 children and maxShow 2 this runs once, leaving 1 so the new
                            // message makes 2. If maxShow was lowered to 1 while 3 were shown, it
                            // runs 3 times and removes all of them.
                            repeat(childCount - maxShow + 1) {
                                val bean = viewMap.pollFirst()
                                // Cancelling keeps the evicted entry's onFinish from running later
                                // for a view that is already gone.
                                bean?.downTimer?.cancel()
                                lineRoot?.removeView(bean?.view)
                            }
                        }
                        val view = buildContentView(context).apply {
                            this.text = text
                            id = View.generateViewId()
                        }

                        lineRoot?.addView(view, layParams)

                        // The shared container may still sit in a previous Activity's content
                        // view, so it is detached from that parent first, because a view that has
                        // a parent cannot be added again.
                        if (rootView?.indexOfChild(lineRoot) == -1) {
                            (lineRoot?.parent as? ViewGroup)?.removeView(lineRoot)
                            rootView?.addView(lineRoot, rootLayParams)
                        }

                        // The 1000 ms tick does nothing; only onFinish matters, after showTime
                        // milliseconds.
                        val timer = object : CountDownTimer(showTime, 1000) {
                            override fun onFinish() {
                                // This removes the entry that belongs to this timer; viewMap and
                                // lineRoot's children are kept in the same insertion order.
                                val bean = viewMap.firstOrNull { it.downTimer === this }?.also { viewMap.remove(it) }
                                lineRoot?.removeView(bean?.view)
                                lineRoot?.run {
                                    // When the last message is gone, the container leaves the
                                    // content view, and the next call attaches it again.
                                    if (this.childCount == 0) this@GslToastHelper.rootView?.removeView(lineRoot)
                                }
                                GslSaasLog.d("toast|${viewMap.size}")
                            }

                            override fun onTick(millisUntilFinished: Long) {}

                        }.start()

                        // onFinish looks this entry up by timer identity.
                        viewMap.add(ToastBean(view, timer))
                    }
                }
            } else {
                // Same steps as the posted branch, run directly. Here return leaves addToast
                // itself, because runCatching is inline.
                if (context is Activity && !context.isFinishing && !context.isDestroyed) {

                    if (text.isEmpty()) return

                    rootView = context.findViewById(android.R.id.content)

                    lineRoot ?: run {
                        lineRoot = LayoutInflater.from(context.applicationContext).inflate(R.layout.gsl_saas_yx_toast_layout, null) as LinearLayout
                    }

                    // drop the oldest toasts so that at most maxShow stay visible
                    val childCount = lineRoot?.childCount ?: 0
                    if (childCount >= maxShow) {
                        repeat(childCount - maxShow + 1) {
                            val bean = viewMap.pollFirst()
                            bean?.downTimer?.cancel()
                            lineRoot?.removeView(bean?.view)
                        }
                    }
                    val view = buildContentView(context).apply {
                        this.text = text
                        id = View.generateViewId()
                    }

                    lineRoot?.addView(view, layParams)

                    if (rootView?.indexOfChild(lineRoot) == -1) {
                        (lineRoot?.parent as? ViewGroup)?.removeView(lineRoot)
                        rootView?.addView(lineRoot, rootLayParams)
                    }

                    val timer = object : CountDownTimer(showTime, 1000) {
                        override fun onFinish() {
                            val bean = viewMap.firstOrNull { it.downTimer === this }?.also { viewMap.remove(it) }
                            lineRoot?.removeView(bean?.view)
                            lineRoot?.run {
                                if (this.childCount == 0) this@GslToastHelper.rootView?.removeView(lineRoot)
                            }
                            GslSaasLog.d("toast|${viewMap.size}")
                        }

                        override fun onTick(millisUntilFinished: Long) {}

                    }.start()

                    viewMap.add(ToastBean(view, timer))
                }
            }
        }
    }

    /**
     * Inflates a fresh message layout with no parent on each call and returns the view with id
     * tvContent from it.
     */
    private fun buildContentView(context: Activity): TextView {
        return LayoutInflater.from(context.applicationContext).inflate(R.layout.gsl_saas_layout_toast, null).findViewById(R.id.tvContent)
    }

    /**
     * Cancels every pending timer first so no onFinish runs afterwards. It then empties and
     * detaches the container and drops both view references, so the next addToast inflates a new
     * container.
     */
    fun release() {
        viewMap.forEach {
            it.downTimer.cancel()
        }
        viewMap.clear()
        lineRoot?.removeAllViews()
        // When rootView is null the check is true, but the safe call does nothing.
        if (rootView?.indexOfChild(lineRoot) != -1) rootView?.removeView(lineRoot)
        lineRoot = null
        rootView = null
    }

    /**
     * Pairs a message view with its timer so that eviction, expiry and release can each act on
     * both.
     */
    private data class ToastBean(val view: View, val downTimer: CountDownTimer)
}
