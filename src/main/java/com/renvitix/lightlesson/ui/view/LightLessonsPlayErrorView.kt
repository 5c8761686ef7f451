/*
 * Shows an error panel whose message contains an error code, and passes that code back when the
 * retry button is tapped. show stores the code and makes the panel visible. Tapping retry hides
 * the panel and then hands the stored code to the listener, if one is set.
 */
package com.renvitix.lightlesson.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renvitix.lightlesson.R

/**
 * 播放失败View
 */
class LightLessonsPlayErrorView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private var videoErrorContent: TextView? = null
    private var videoErrorRetry: TextView? = null
    /**
     * Views are looked up after inflation and the listener is attached after the lookup. The !! in
     * addListener depends on this order.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.lightlessons_ui_play_error, this)
        orientation = VERTICAL
        findIdAndNew()
        addListener()
    }

    private fun findIdAndNew() {
        videoErrorContent = findViewById<View>(R.id.video_error_content) as TextView
        videoErrorRetry = findViewById<View>(R.id.video_error_retry) as TextView
    }

    private fun addListener() {
        videoErrorRetry!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hide()
                retryPlayListener?.onRetry(errorInfo)
            }

        })

    }

    /**
     * The value starts at 0 and keeps the last code passed to show, so tapping retry before any
     * show reports 0.
     */
    private var errorInfo: Int = 0
    fun show(errorInfo: Int) {
        this.errorInfo = errorInfo
        // For errorInfo 404, the message ends in "(404)".
        videoErrorContent?.text = "加载失败，请重试(${errorInfo})"
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    private var retryPlayListener: IRetryPlayListener? = null
    fun setRetryPlayListener(retryPlayListener: IRetryPlayListener) {
        this.retryPlayListener = retryPlayListener
    }

    interface IRetryPlayListener {
        fun onRetry(errorInfo: Int)
    }
}
