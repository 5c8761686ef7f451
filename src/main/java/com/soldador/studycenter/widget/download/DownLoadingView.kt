/*
 * Builds a vertical, centered stack with a progress bar above a small label that shows the
 * click-to-pause string. Both children come from lazy properties whose factories call addView. The
 * init block reads them in a fixed order, so the bar is always added first and sits above the
 * label.
 */
package com.soldador.studycenter.widget.download

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.soldador.studycenter.R
import com.solvadex.utils.TypeValue

class DownLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    val progressBar: CircularProgressBar by lazy {
        addProgressBar()
    }

    val tvDisplay: TextView by lazy {
        addDispalyProgress()
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Reading each lazy property here runs its factory, so these two lines decide when the
        // children are created and in what order.
        progressBar.visibility = View.VISIBLE
        tvDisplay.visibility = View.VISIBLE

    }


    fun addProgressBar(): CircularProgressBar {
        val progress = CircularProgressBar(context)
        progress.layoutParams = ViewGroup.LayoutParams(TypeValue.dp2px(18f),
                TypeValue.dp2px(18f))
        // Progress values set on the bar are measured against this maximum of 100.
        progress.max = 100
        addView(progress)
        return progress

    }

    fun addDispalyProgress(): TextView {
        val tv = TextView(context)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.textSize = 12f
        tv.text=resources.getString(R.string.studycenter_click_pause)
        addView(tv)

        return tv
    }


}
