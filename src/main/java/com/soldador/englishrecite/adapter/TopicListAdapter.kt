/*
 * Binds question beans into a two-kind list shown inside TopicListDialogFragment. A bean whose
 * topicType is 8 or more becomes a numbered question cell, and any other bean becomes a heading.
 * Tapping a number posts a BACK_LOOK_UP_HOMEWORK event carrying the topicId on the default
 * EventBus, then dismisses the dialog. A submitted question (submitStatus 1) shows a right or
 * wrong icon chosen from trueAnswerResult.
 */
package com.soldador.englishrecite.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.englishrecite.R
import com.soldador.englishrecite.entity.EnglishReciteQuestionBean
import com.soldador.englishrecite.event.EnglishReciteEventType
import com.soldador.englishrecite.fragment.TopicListDialogFragment
import com.soldador.englishrecite.status.RESULT
import com.solvadex.base.event.EventBean

import org.greenrobot.eventbus.EventBus

class TopicListAdapter(context: TopicListDialogFragment) : BaseQuickAdapter<EnglishReciteQuestionBean, BaseViewHolder>(null) {

    /**
     * The owning dialog, dismissed after a number is tapped.
     */
    var context: TopicListDialogFragment = context

    /**
     * WORD, SENT and PRED are topicType values checked inside heading rows, while TITLE and
     * CONTENT are view types.
     */
    private val WORD = -1
    private val SENT = -2
    private val PRED = -3
    private val TITLE = 1
    private val CONTENT = 2

    init {
        // 多条目类型, topicType >= 8 为内容条目，否则为标题条目
        multiTypeDelegate = object : MultiTypeDelegate<EnglishReciteQuestionBean>() {
            // A null topicType counts as 0, so it becomes a heading; for example 8 gives CONTENT
            // and -2 gives TITLE.
            override fun getItemType(data: EnglishReciteQuestionBean): Int {
                val topicType = data.topicType ?: 0
                return if (topicType >= 8) CONTENT else TITLE
            }
        }
        // Each layout must contain the view ids that convert looks up: tv_title, or tv_num and
        // ivAnswerResult.
        multiTypeDelegate
                .registerItemType(TITLE, R.layout.englishrecite_item_topic_list_title)
                .registerItemType(CONTENT, R.layout.englishrecite_item_topic_list_content)
    }


    /**
     * Every view property is set on each bind because recycled holders keep values from earlier
     * items.
     */
    override fun convert(helper: BaseViewHolder?, item: EnglishReciteQuestionBean?) {
        when (helper?.itemViewType) {
            TITLE -> {//头布局
                val tv_title = helper!!.getView<TextView>(R.id.tv_title)


                // 0, 1 to 7 and null all fall back to the same label as WORD.
                when (item?.topicType) {
                    WORD ->{
                        tv_title.text = "背诵单词"
                    }

                    SENT ->{
                        tv_title.text = "背诵句子"
                    }
                    PRED ->{
                        tv_title.text =  "背诵短文"
                    }
                    else -> tv_title.text =  "背诵单词"
                }

            }
            CONTENT -> {//item布局
                val tv_num = helper!!.getView<TextView>(R.id.tv_num)
                val ivAnswerResult = helper.getView<ImageView>(R.id.ivAnswerResult)

                // The listener is replaced on each bind so a reused view posts the current item's
                // id; a null topicId sends 0.
                tv_num.setOnClickListener {
                    val topicItemClickBean = EventBean(EnglishReciteEventType.BACK_LOOK_UP_HOMEWORK)
                    topicItemClickBean.arg1 = item?.topicId ?: 0
                    EventBus.getDefault().post(topicItemClickBean)
                    context.dismiss()
                }

                val submitStatus = item?.submitStatus
                if (submitStatus != null) {
                    if (submitStatus == 1) {
                        ivAnswerResult.visibility = View.VISIBLE
                        val answerResult = item?.trueAnswerResult
                        // trueAnswerResult is used here, not answerResult; any value outside these
                        // four constants, including null, also gets the wrong icon.
                        if (answerResult == RESULT.PERFECT || answerResult == RESULT.GOOD || answerResult == RESULT.QUALIFIED) {
                            ivAnswerResult.setImageResource(R.drawable.englishrecite_icon_right)
                            tv_num.text = "" + item?.questionsIndex
                        } else if (answerResult == RESULT.BAD) {
                            ivAnswerResult.setImageResource(R.drawable.englishrecite_icon_wrong)
                            tv_num.text = "" + item?.questionsIndex
                        } else {
                            ivAnswerResult.setImageResource(R.drawable.englishrecite_icon_wrong)
                            tv_num.text = "" + item?.questionsIndex
                        }

                    } else {
                        // Any submitStatus other than 1 hides the icon but keeps its space in the
                        // layout.
                        ivAnswerResult.visibility = View.INVISIBLE
                        tv_num.text = "" + item?.questionsIndex
                    }
                } else {
                    ivAnswerResult.visibility = View.INVISIBLE
                    tv_num.text = "" + item?.questionsIndex
                }
            }
        }
    }
}
