/*
 * Adds up how long playback buffers, and once the total reaches 30 s, shows a bar with a
 * correct-progress button for 10 s. bufferingStart and bufferingEnd are meant to come in pairs:
 * start stamps the time, and end adds the elapsed span to a running total that is never reset. A
 * main-thread handler hides the bar when its timer fires. The button hides the bar early and
 * reports through OnActionListener.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog

//网络状态较差时弹出的卡顿指示器
class GSLNetworkPoorIndicateView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Compared with the summed buffering time in milliseconds: 30 * 1000 = 30000.
         */
        const val TRIGGER_THRESHOLD = 30 * 1000//触发阙值
        const val WHAT_HIDE_PROGRESS_VIEW = 1001
    }

    private var mRootView: View? = null
    private var mTotalConsume: Long = 0
    private var mStartTime: Long = 0
    private var mMainHandler: Handler? = null
    /**
     * Cleared when the 10 s timer hides the bar. After that bufferingStart stops recording, so a
     * timed-out bar does not come back; hiding it with the button leaves the flag set.
     */
    private var mIsShowCorrentView = true
    private var mEnableMonitor = false //是否开启监控

    interface OnActionListener {
        fun onCorrentProgress()
    }

    private var mOnActionListener: OnActionListener? = null

    init {
        mRootView = LayoutInflater.from(context).inflate(R.layout.gsl_saas_network_poor_indicate_layout, this)
        mRootView?.visibility = View.GONE
        initView()
    }

    fun setOnActionListener(onActionListener: OnActionListener) {
        this.mOnActionListener = onActionListener
    }

    private fun initView() {
        mMainHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == WHAT_HIDE_PROGRESS_VIEW) {
                    mIsShowCorrentView = false
                    mStartTime = 0L
                    mRootView?.visibility = View.GONE
                }
            }
        }

        findViewById<Button>(R.id.corrent_progress_btn).setOnClickListener {
            //纠正进度
            mRootView?.visibility = View.GONE
            // Removing the pending hide message leaves mIsShowCorrentView true, so the bar shows
            // again at the next bufferingEnd.
            mMainHandler?.removeMessages(WHAT_HIDE_PROGRESS_VIEW)
            mOnActionListener?.onCorrentProgress()
        }
    }

    fun bufferingStart() {
        if (!mEnableMonitor) return
        if (!mIsShowCorrentView) return
        mStartTime = System.currentTimeMillis()
    }

    fun enableMonitor(enable: Boolean) {
        mEnableMonitor = enable
    }

    fun bufferingEnd() {
        // A zero start means no start was recorded (monitoring off, after the timeout, or a
        // repeated end), so nothing is added. Example: spans of 12 s, 10 s and 9 s give totals of
        // 12000, 22000 and 31000 ms, and only the third shows the bar.
        if (mStartTime != 0L) {
            val time = System.currentTimeMillis() - mStartTime
            mTotalConsume += time
            mStartTime = 0L
            GslSaasLog.d("耗时:$mTotalConsume")
            if (mTotalConsume >= TRIGGER_THRESHOLD) {
                mRootView?.visibility = View.VISIBLE
                mMainHandler?.removeMessages(WHAT_HIDE_PROGRESS_VIEW)
                // Each end at or above the threshold restarts the 10000 ms hide timer.
                mMainHandler?.sendEmptyMessageDelayed(WHAT_HIDE_PROGRESS_VIEW, 10000)
            }
        }
    }

    fun destroy() {
        mMainHandler?.removeCallbacksAndMessages(null)
        mMainHandler = null
    }
}
