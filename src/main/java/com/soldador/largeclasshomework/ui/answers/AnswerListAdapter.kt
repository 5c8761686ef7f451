/*
 * Binds each QuestionAnswer row of the answer list to a numbered type label and a readable answer.
 * convert gets the label from getQuestionTypeStr, using the holder's adapter position, and the
 * answer text from getAnswerStr, which decodes a JSON array of strings. Judgment rows show a true
 * or false image picked from that decoded text. All other rows show the text itself.
 */
package com.soldador.largeclasshomework.ui.answers

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.mvp.model.db.QuestionAnswer

/**
 * function: 答案列表的适配器
 */
class AnswerListAdapter : BaseQuickAdapter<QuestionAnswer, BaseViewHolder>(R.layout.largeclasshomework_item_answers) {
    /**
     * 绑定数据的方法
     * @param helper 给item的视图添加数据
     * @param item 题目对应的答案
     */
    override fun convert(helper: BaseViewHolder?, item: QuestionAnswer?) {
        // A null holder has nothing to bind, but a null item is still bound: it gets the
        // unsupported-type label and an empty answer.
        helper ?: return
        helper.setText(R.id.tv_item_answers_type, getQuestionTypeStr(helper.adapterPosition, item?.questionType))
        val answerStr = getAnswerStr(item?.answers)
        if (item?.questionType == LCommen.TYPE_JUDGE) {
            // setGone takes a visible flag, so a judgment row shows the image view and hides the
            // text view; the else branch does the reverse.
            helper.setGone(R.id.iv_item_answers_answer, true)
            helper.setGone(R.id.tv_item_answers_answer, false)
            helper.setImageResource(R.id.iv_item_answers_answer,
                    if ("1" == answerStr) {
                        R.drawable.largeclasshomework_answer_true
                    } else {
                        R.drawable.largeclasshomework_answer_false
                    })
        } else {
            helper.setGone(R.id.iv_item_answers_answer, false)
            helper.setGone(R.id.tv_item_answers_answer, true)

            helper.setText(R.id.tv_item_answers_answer, answerStr)
        }
    }

    /**
     * 根据问题的类型，来获取前面的前缀，说明是选择 还是 判断 / 填空
     * @param position 题目的位置
     * @param type 题目的类型
     */
    private fun getQuestionTypeStr(position: Int, type: Int?): String {
        return when (type) {
            // Positions are zero-based, so position 0 with a choice type yields "1.选择题".
            LCommen.TYPE_CHOICE -> "${position + 1}.选择题"
            LCommen.TYPE_JUDGE -> "${position + 1}.判断题"
            LCommen.TYPE_BLANK -> "${position + 1}.填空题"
            else -> "${position + 1}.不支持的类型"
        }
    }

    /**
     * 把答案的json字符串，转化成相应的结果。
     * @param answersString 答案的json字符串
     */
    private fun getAnswerStr(answersString: String?): String {
        // Null or empty input returns "" before parsing is attempted.
        if (answersString == null || TextUtils.isEmpty(answersString)) {
            return ""
        }
        try {
            val answers = JSONArray.parseArray(answersString, String::class.java)
            val stringBuilder = StringBuilder()
            answers.forEachIndexed { index, answer ->
                stringBuilder.append(answer)
                // Elements are separated by two spaces, with none after the last, so ["A","C"]
                // becomes "A  C".
                if (index != answers.size - 1) {stringBuilder.append("  ")}
            }
            return stringBuilder.toString()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Reached only after a parse or null failure has been logged, so a bad payload shows as an
        // empty answer instead of crashing the bind.
        return ""
    }
}
