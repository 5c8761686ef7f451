/*
 * Shows a follow-read header made of three labels: a progress index written as a count over a
 * total, a title, and a score followed by a fixed suffix character. The layout is inflated into
 * this FrameLayout once, at construction. setContent looks up the child views again on each call
 * and overwrites all three labels.
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.util.SpannableStringUtils

class FollowReadTitleTextView : FrameLayout {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.largeclasshomework_followread_title_view, this)
    }

    fun setContent(
        title: String?,
        childrenCount: Int?,
        sumCount: Int?,
        sumGrade: String?) {
        // A numeric grade is cut to a whole number, so "87.6" becomes "87" and "90" stays "90". A
        // grade that is not a number, such as "A", is shown unchanged.
        val scoreValue = sumGrade?.toFloatOrNull()?.toInt()
        val score = if (scoreValue != null) "$scoreValue" else sumGrade
        // The counts are joined with a slash, so 3 and 10 give "3/10". The spannable builder lets
        // the index carry styled spans.
        val builder: SpannableStringBuilder = SpannableStringUtils
            .getBuilder(childrenCount.toString(), context)
            .append("/")
            .append(sumCount.toString())
            .create()
        val tvIndex = findViewById<TextView>(R.id.tv_read_index)
        tvIndex.text = builder
        val tvTitle = findViewById<TextView>(R.id.tv_read_type)
        tvTitle.text = title
        val tvScore = findViewById<TextView>(R.id.tv_read_sum)
        tvScore.text = score + "\u5206"
    }
}
