/*
 * Binds an answer-card list that mixes section-title rows and per-question rows. Each row's type
 * is chosen from topicType, and each type has its own layout registered in init. Title rows turn
 * negative type codes into follow-reading labels. Question rows show the index and text plus a
 * status badge built from submitStatus and answerResult. Tapping a question row posts an EventBus
 * event carrying the topic id, asks ActivityCollector to finish an activity, and logs a click when
 * the question is not passed.
 */
package com.soldador.englishhomework.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.englishhomework.R
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.status.RESULT
import com.solvadex.base.event.EventBean
import com.solvadex.utils.ActivityCollector
import com.dalnora.log.GSLogUtil
import org.greenrobot.eventbus.EventBus

class EnglishAnswerCardAdapter : BaseQuickAdapter<EnglishVoiceQuestionsBean, BaseViewHolder>(null) {


    /**
     * Topic codes used by title rows; being negative, they always fall below the content threshold
     * of 8.
     */
    private val WORD = -1//单词
    private val SENT = -2//句子
    private val PRARA = -3//短文

    /**
     * View type ids; each is paired with a layout in init and read back in convert.
     */
    private val TITLE = 1
    private val CONTENT = 2

    init {
        multiTypeDelegate = object : MultiTypeDelegate<EnglishVoiceQuestionsBean>() {
            override fun getItemType(data: EnglishVoiceQuestionsBean): Int {
                // Example: topicType -2 gives TITLE and 8 gives CONTENT; codes 0 to 7 also give
                // TITLE and get the fallback label.
                return if(data.topicType >= 8) CONTENT else TITLE
            }
        }
        multiTypeDelegate
            .registerItemType(TITLE, R.layout.englishhomework_item_anscard_list_title)
            .registerItemType(CONTENT, R.layout.englishhomework_item_anscard_list_content)
    }

    override fun convert(helper: BaseViewHolder?, data: EnglishVoiceQuestionsBean?) {
        // A null helper matches no branch, so nothing is bound.
        when (helper?.itemViewType) {
            TITLE -> {
                val tvTitle: TextView = helper.getView(R.id.tv_title)
                // Any code other than the three constants, such as 0, gets the word label.
                when (data?.topicType) {
                    WORD -> tvTitle.text = "跟读单词"
                    SENT -> tvTitle.text = "跟读句子"
                    PRARA -> tvTitle.text = "跟读短文"
                    else -> tvTitle.text = "跟读单词"
                }

            }
            CONTENT -> {

                val contentLayout = helper.getView<RelativeLayout>(R.id.contentLayout)
                // A new listener is attached on every bind, replacing the one left from the row's
                // previous data.
                contentLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val eventBean = EventBean(3)
                        // Event code 3 carries the topic id, or 0 when data or topicId is null; it
                        // is posted before the finish call.
                        eventBean.arg1 = data?.topicId?:0
                        EventBus.getDefault().post(eventBean)
                        ActivityCollector.getInstance().finishActivity()
                        if(data!=null) {
                            // Logged for status 0, for status 2, and for status 1 with any result
                            // outside PERFECT, GOOD and QUALIFIED; for example, status 1 with BAD
                            // logs, while status 1 with GOOD does not.
                            if(data.submitStatus == 0 ||
                                    (data.submitStatus == 1 && (data.answerResult != RESULT.PERFECT && data.answerResult != RESULT.GOOD && data.answerResult != RESULT.QUALIFIED)) ||
                                    data.submitStatus==2){
                                GSLogUtil.collectClickLog("as4052", "as4052_clk_buhege", "")

                            }
                        }
                    }

                })

                val tvContent: TextView = helper.getView(R.id.tvContent)
                val tvStatus: TextView = helper.getView(R.id.tvStatus)
                val ivStatus: ImageView = helper.getView(R.id.ivStatus)
                // With null data this renders as "null. null".
                tvContent.text = "${data?.questionsIndex}. ${data?.contentText}"

                // Every branch resets visibility, and most also reset background, text and colour,
                // because recycled views still hold the previous row's values.
                when (data?.submitStatus) {
                    0 -> { //未处理
                        tvStatus.visibility = View.VISIBLE
                        ivStatus.visibility = View.INVISIBLE
                        tvStatus.background = null
                        tvStatus.text = "--"
                        tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))
                    }
                    1 -> { //做过了
                        when (data.answerResult) {
                            // The three passing grades differ only in background drawable and
                            // label, all with white text.
                            RESULT.PERFECT -> {
                                //优秀
                                tvStatus.visibility = View.VISIBLE
                                ivStatus.visibility = View.INVISIBLE
                                tvStatus.background = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_bg_anscard_perfect)
                                tvStatus.text = "优秀"
                                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                            }
                            RESULT.GOOD -> {
                                //良好
                                tvStatus.visibility = View.VISIBLE
                                ivStatus.visibility = View.INVISIBLE
                                tvStatus.background = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_bg_anscard_good)
                                tvStatus.text = "良好"
                                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                            }
                            RESULT.QUALIFIED -> {
                                //合格
                                tvStatus.visibility = View.VISIBLE
                                ivStatus.visibility = View.INVISIBLE
                                tvStatus.background = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_bg_anscard_qualified)
                                tvStatus.text = "合格"
                                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                            }
                            // Only the visibilities change: tvStatus keeps stale values but is
                            // hidden, and the icon shows instead.
                            RESULT.BAD -> {
                                //不合格
                                tvStatus.visibility = View.INVISIBLE
                                ivStatus.visibility = View.VISIBLE

                            }
                            else -> {
                                //未知
                                tvStatus.visibility = View.VISIBLE
                                ivStatus.visibility = View.INVISIBLE
                                tvStatus.background = null
                                tvStatus.text = "--"
                                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))
                            }
                        }
                    }
                    2->{//未完成
                        tvStatus.visibility = View.VISIBLE
                        ivStatus.visibility = View.INVISIBLE
                        tvStatus.background = null
                        tvStatus.text = "未完成"
                        tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))
                    }
                    else ->{
                        tvStatus.visibility = View.VISIBLE
                        ivStatus.visibility = View.INVISIBLE
                        tvStatus.background = null
                        tvStatus.text = "--"
                        tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))
                    }
                }

            }
        }

    }
}
