package com.soldador.newgrouplive.ui.interaction.vote.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.soldador.newgrouplive.ui.interaction.vote.data.VoteOption

/**
 * One row of the vote statistics: the option, a bar of its share and its count with the percent.
 * A correct option shows green, a wrong one red, one without a verdict grey.
 */
class VoteItemLayout(context: Context) : LinearLayout(context) {

    private val tvOption = TextView(context)
    private val pbShare = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val tvCount = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        pbShare.max = 100
        addView(tvOption, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(pbShare, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvCount, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tvOption.setTextColor(Color.WHITE)
        tvCount.setTextColor(Color.WHITE)
    }

    /** The student's own option: its text is bold. */
    fun setPrimary() {
        tvOption.paint.isFakeBoldText = true
        tvCount.paint.isFakeBoldText = true
    }

    fun setOption(option: VoteOption) {
        tvOption.text = option.option
        pbShare.progress = option.percent
        tvCount.text = "${option.voteCount}人 ${option.percent}%"
        tvOption.setTextColor(
            when (option.optionType) {
                VoteOption.OPTION_TYPE_CORRECT -> Color.parseColor("#2EBD59")
                VoteOption.OPTION_TYPE_ERROR -> Color.parseColor("#F25151")
                else -> Color.parseColor("#CCCCCC")
            }
        )
    }
}
