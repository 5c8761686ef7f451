/*
 * Renders a question list as a grid of section headings and numbered answer circles. The init
 * block maps each item to a view type by its topicType, and convert fills the matching layout.
 * Headings get a label chosen by a negative sentinel type, and answers get their number styled by
 * submission state and result. Tapping a number posts an EventBus event with the question's
 * topicId and closes the owning TopicListDialogFragment, which also supplies the data and the
 * matching span sizes.
 */
package com.soldador.englishhomework.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.englishhomework.R
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.fragment.TopicListDialogFragment
import com.soldador.englishhomework.status.RESULT
import com.solvadex.base.event.EventBean
import org.greenrobot.eventbus.EventBus

class TopicListAdapter(var context: TopicListDialogFragment) : BaseQuickAdapter<EnglishVoiceQuestionsBean, BaseViewHolder>(null) {
    /**
     * Sentinel topicType values carried by the heading items that TopicListDialogFragment.initData
     * inserts; convert compares them against topicType, not against a view type.
     */
    private val WORD = -1
    private val SENT = -2
    private val PRED = -3

    /**
     * View types returned by the delegate below; each is registered with its own layout.
     */
    private val TITLE = 1
    private val CONTENT = 2

    init {
        // 设置多种类型的 item 的 Adapter 实现一种视图可以展示多条数据,自定义需实现接口 MultiTypeDelegate
        multiTypeDelegate = object : MultiTypeDelegate<EnglishVoiceQuestionsBean>() {
            override fun getItemType(data: EnglishVoiceQuestionsBean): Int {
                // Types 8 and above are answer cells, and every lower value, including the
                // negative heading sentinels, is a heading. This cutoff must match the span-size
                // lookup in TopicListDialogFragment, which also splits at 8.
                return if (data.topicType >= 8) CONTENT else TITLE
            }
        }

        multiTypeDelegate
                .registerItemType(TITLE, R.layout.englishhomework_item_topic_list_title)
                .registerItemType(CONTENT, R.layout.englishhomework_item_topic_list_content)
    }

    override fun convert(helper: BaseViewHolder?, data: EnglishVoiceQuestionsBean?) {
        when (helper?.itemViewType) {
            TITLE -> {
                var tvTitle = helper.getView<TextView>(R.id.tv_title)
                when (data?.topicType) {
                    WORD -> {
                        tvTitle.text = "跟读单词"
                    }
                    SENT -> {
                        tvTitle.text = "跟读句子"
                    }
                    PRED -> {
                        tvTitle.text = "跟读短文"
                    }
                    else -> {
                        // An unrecognised heading type falls back to the same label as WORD.
                        tvTitle.text = "跟读单词"
                    }
                }
            }

            CONTENT -> {
                var tvNum = helper.getView<TextView>(R.id.tv_num)
                //添加点击监听
                tvNum.setOnClickListener {
                    // Event code 3 carries the tapped question's topicId in arg1, or 0 when the
                    // item is null, to any subscriber on the default bus.
                    val bean = EventBean(3)
                    bean.arg1 = data?.topicId ?: 0
                    EventBus.getDefault().post(bean)
                    // Closes the dialog that owns this adapter, only after the event has been
                    // posted.
                    context?.dismiss()
                }
                var trueAnswerResult = data?.trueAnswerResult
                // Only a submitStatus of 1 looks at the result. Any other status, or a submitted
                // item whose result is not one of the listed values, is drawn as unanswered.
                if (data?.submitStatus == 1) {
                    when (trueAnswerResult) {
                        // The three passing results share one circle and text color, while BAD
                        // gets its own.
                        RESULT.PERFECT, RESULT.GOOD, RESULT.QUALIFIED -> {
                            var drawable = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_answer_good_circle)
                            tvNum.background = drawable
                            tvNum.setTextColor(Color.parseColor("#92C94A"))
                            tvNum.text = data.questionsIndex.toString()
                        }
                        RESULT.BAD -> {
                            var drawable = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_answer_bad_circle)
                            tvNum.background = drawable
                            tvNum.setTextColor(Color.parseColor("#FF1F00"))
                            tvNum.text = data.questionsIndex.toString()
                        }
                        else -> {
                            // 未做
                            tvNum.background = null
                            // The background is cleared and the color reset so that a recycled
                            // cell does not keep the style of an earlier answered item.
                            tvNum.setTextColor(Color.parseColor("#59000000"))
                            tvNum.text = data?.questionsIndex.toString()
                        }
                    }
                } else {
                    // 未做
                    tvNum.background = null
                    tvNum.setTextColor(Color.parseColor("#59000000"))
                    tvNum.text = data?.questionsIndex.toString()
                }
            }
        }
    }
}
