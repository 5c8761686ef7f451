/*
 * An error overlay for video playback that starts hidden and shows a message, with a retry button
 * only when a retry action is supplied. Tapping retry runs the current listener and hides the
 * overlay again. A block passed to show replaces any listener set through setRetryPlayListener.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.callerex.gsl.gsl_saas.R

class GSLPlayerErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var mRetryListener: (() -> Unit)? = null

    init {
        // Inflation has to come before initListener, which looks up the retry TextView inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.gsl_saas_player_error_view, this)
        initListener()
        visibility = View.GONE
    }

    fun setRetryPlayListener(listener: (() -> Unit)) {
        mRetryListener = listener
    }

    /**
     * The number is placed in parentheses inside the fixed failure message, so 404 shows as that
     * text followed by (404).
     */
    fun show(reason: Int, block: (() -> Unit)? = null) {
        show("视频加载失败($reason)",block)
    }

    fun show(reason: String, block: (() -> Unit)? = null) {
        visibility = View.VISIBLE
        val content: TextView = findViewById(R.id.video_error_content)
        content.text = reason
        // A non-null block overwrites the stored listener and stays in place after this call; a
        // null block only hides the button and keeps the old listener.
        if (block != null) {
            mRetryListener = block
            val tvRetry: TextView = findViewById(R.id.video_error_retry)
            tvRetry.visibility = View.VISIBLE
        } else {
            val tvRetry: TextView = findViewById(R.id.video_error_retry)
            tvRetry.visibility = View.GONE
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    fun initListener() {
        val tvRetry: TextView = findViewById(R.id.video_error_retry)
        tvRetry.setOnClickListener {
            mRetryListener?.invoke()
            visibility = View.GONE
        }
    }
}
