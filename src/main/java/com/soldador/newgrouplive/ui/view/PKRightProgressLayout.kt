/*
 * Right-side counterpart of the left PK bar: picks the pad or mobile layout by screen type and
 * exposes the inner progress_bar's maximum and secondary progress.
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

class PKRightProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val TAG = PKRightProgressLayout::class.java.simpleName

    private val PROGRESS_MAX = 100

    private fun initView(context: Context) {

        if (ScreenDisplayUtil.isPad(context)) {
            NGLog.d(TAG, "右侧PK进度 pad 模式")
            LayoutInflater.from(context).inflate(R.layout.newlive_pk_right_progress_pad, this)
        } else {
            NGLog.d(TAG, "右侧PK进度 mobile 模式")
            LayoutInflater.from(context).inflate(R.layout.newlive_pk_right_progress, this)
        }
    }

    /**
     * Runs after TAG is initialised, so the log call in initView has its tag.
     */
    init {
        initView(context)
    }

    /**
     * The null-safe call makes this a no-op if the inflated layout lacks progress_bar.
     */
    fun setMax(max: Int = PROGRESS_MAX) {
        findViewById<ProgressBar>(R.id.progress_bar)?.max = max
    }


    /**
     * Only the secondary track is moved; the primary progress is never set here.
     */
    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progress_bar).secondaryProgress = progress
    }

}
