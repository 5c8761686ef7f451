/*
 * Binds each topic row of a result list. The number label shows topicIndex and an icon marks the
 * answer right or wrong. A corrected label may replace the icon, and tapping the number reports
 * the topic's id to the optional listener.
 */
package com.soldador.englishrecite.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.englishrecite.R
import com.soldador.englishrecite.entity.EnglishReciteAllObjectivesBean
import com.soldador.englishrecite.inter.IResultTopicClickListener
import com.soldador.englishrecite.status.RESULT

class ResultListAdapter(val resultTopicClickListener: IResultTopicClickListener?) : BaseQuickAdapter<EnglishReciteAllObjectivesBean, BaseViewHolder>(R.layout.englishrecite_result_item_topic_list_content){

    override fun convert(helper: BaseViewHolder?, data: EnglishReciteAllObjectivesBean?) {
        val tvNum = helper?.getView<TextView>(R.id.tv_num)
        val ivAnswerResult = helper?.getView<ImageView>(R.id.ivAnswerResult)
        val tvCorrected = helper?.getView<TextView>(R.id.tvCorrected)

        // The listener is set again on every bind so a recycled view reports its current topic; a
        // missing topicId is sent as 0.
        tvNum?.setOnClickListener {
            resultTopicClickListener?.onTopicClick(data?.topicId ?: 0)
        }

        // Corrected topics hide the icon and show the label unless the result is BAD. INVISIBLE
        // keeps both views' space, so the row does not shift.
        if (data?.corrected == 1 && data.answerResult != RESULT.BAD) {
            ivAnswerResult?.visibility = View.INVISIBLE
            tvCorrected?.visibility = View.VISIBLE

        } else {
            ivAnswerResult?.visibility = View.VISIBLE
            tvCorrected?.visibility = View.INVISIBLE
        }

        // PERFECT, GOOD and QUALIFIED get the right icon; BAD and any other or null result get the
        // wrong icon. Every branch sets the same number text.
        when (data?.answerResult) {
            RESULT.PERFECT -> {
                ivAnswerResult?.setImageResource(R.drawable.englishrecite_icon_right)
                tvNum?.text = data?.topicIndex.toString()
            }
            RESULT.GOOD -> {
                ivAnswerResult?.setImageResource(R.drawable.englishrecite_icon_right)
                tvNum?.text = data?.topicIndex.toString()
            }
            RESULT.QUALIFIED -> {
                ivAnswerResult?.setImageResource(R.drawable.englishrecite_icon_right)
                tvNum?.text = data?.topicIndex.toString()
            }
            RESULT.BAD -> {
                ivAnswerResult?.setImageResource(R.drawable.englishrecite_icon_wrong)
                tvNum?.text = data?.topicIndex.toString()
            }
            else -> {
                ivAnswerResult?.setImageResource(R.drawable.englishrecite_icon_wrong)
                tvNum?.text = data?.topicIndex.toString()
            }
        }
    }
}
