/*
 * Inflates the left PK progress bar, taking the pad layout when ScreenDisplayUtil reports a tablet
 * and the mobile one otherwise, and sets its progress_bar.
 */
package com.soldador.newgrouplive.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

class PKLeftProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val TAG = PKLeftProgressLayout::class.java.simpleName

    /**
     * Default for setMax when no value is passed.
     */
    private val PROGRESS_MAX = 100

    private fun initView(context: Context) {
        if (ScreenDisplayUtil.isPad(context)) {
            NGLog.d(TAG, "左侧PK进度 pad 模式")
            LayoutInflater.from(context).inflate(R.layout.newlive_pk_left_progress_pad, this)
        } else {
            NGLog.d(TAG, "左侧PK进度 mobile 模式")
            LayoutInflater.from(context).inflate(R.layout.newlive_pk_left_progress, this)
        }
    }

    /**
     * Declared after TAG and PROGRESS_MAX, so both are set before initView logs.
     */
    init {
        initView(context)
    }

    fun setMax(max: Int = PROGRESS_MAX) {
        findViewById<ProgressBar>(R.id.progress_bar)?.max = max
    }

    /**
     * Writes secondaryProgress, not progress, so the value appears on the secondary track;
     * ProgressBar keeps it within 0..max.
     */
    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progress_bar)
        findViewById<ProgressBar>(R.id.progress_bar).secondaryProgress = progress
    }
}
