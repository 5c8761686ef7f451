/*
 * Caches one question's answer state within a homework, with the answers kept as a JSON array
 * string. Equality and hashing use questionId alone, so two entries for the same question match in
 * sets or list lookups whatever their answers. isAnswerExist only asks whether any non-blank
 * string element is present. isAnswerFull parses the same string, rejects an empty array, and then
 * compares the count of non-blank string elements with a threshold chosen by questionCategory and
 * questionType.
 */
package com.soldador.largeclasshomework.mvp.model.entity

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.soldador.largeclasshomework.base.constant.LCommen

data class AnswerCacheEntity(var courseId: String? = "",
                             var questionId: String? = "",
                             var diyLessonId: String? = "",
                             var answerSize: Int = 0,
                             var questionIndex: Int = 0,
                             var judgeResult: Int = -1,
                             var answers: String? = "",
                             var h5Answers: String? = "",
                             var homeworkId: String? = "",
                             var questionType: Int = -1,
                             var questionCategory: Int = -1) {
    override fun equals(other: Any?): Boolean {
        return this.questionId == (other as? AnswerCacheEntity)?.questionId
    }

    override fun hashCode(): Int {
        return questionId?.hashCode() ?: 0
    }

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("courseId = ").append(courseId).append(" , ")
                .append("questionId = ").append(questionId).append(" , ")
                .append("diyLessonId = ").append(diyLessonId).append(" , ")
                .append("answerSize = ").append(answerSize).append(" , ")
                .append("questionIndex = ").append(questionIndex).append(" , ")
                .append("judgeResult = ").append(judgeResult).append(" , ")
                .append("answers = ").append(answers).append(" , ")
                .append("h5Answers = ").append(h5Answers).append(" , ")
                .append("homeworkId = ").append(homeworkId).append(" , ")
                .append("questionType = ").append(questionType).append(" , ")
                .append("questionCategory = ").append(questionCategory).append(" , ")
        return sb.toString()
    }

    fun isAnswerExist(): Boolean {
        // A parse failure is printed and treated as no answer, and non-string elements are
        // dropped, so [1, 2] counts as unanswered.
        return !TextUtils.isEmpty(answers) && (try {
            JSONArray.parseArray(answers)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        })?.filterIsInstance<String>()?.any { it.isNotBlank() } ?: false
    }

    /**
     * 是否做完所有的题目
     */
    fun isAnswerFull(isSimilar: Boolean = false): Boolean {
        // An empty or unparsable answers string returns false before any category check.
        if (TextUtils.isEmpty(answers)) {
            return false
        }
        val answerArr = try {
            JSONArray.parseArray(answers)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return false
        val realAnswerSize = answerArr.size
        // For a similar question in the subjective category, judgeResult must also differ from its
        // default of -1.
        return if (isSimilar && questionCategory == LCommen.SUBJECTIVE) {
            judgeResult != -1 && notZeroAndNotEmpty(realAnswerSize, answerArr)
        } else notZeroAndNotEmpty(realAnswerSize, answerArr)
    }

    /**
     * This rejects an empty parsed array using the raw element count, so an array of only blank
     * strings passes here and is rejected later in isExpectAnswerSize.
     */
    private fun notZeroAndNotEmpty(realAnswerSize: Int, answerArr: JSONArray): Boolean {
        return when {
            realAnswerSize <= 0 -> false
            else -> isExpectAnswerSize(answerArr)
        }
    }

    private fun isExpectAnswerSize(answerArr: JSONArray): Boolean {
        // Only non-blank string elements count, so "" or " " placeholders are not treated as
        // answered.
        val realAnswerSize = answerArr.filterIsInstance<String>().count { it.isNotBlank() }
        return when (questionCategory) {
            LCommen.OBJECTIVE -> when (questionType) {
                LCommen.TYPE_CHOICE -> realAnswerSize > 0
                // These types need at least answerSize filled entries: with answerSize 3,
                // ["A","","B"] gives a count of 2 and returns false. Other objective types and
                // every other category need only one.
                LCommen.TYPE_BLANK, LCommen.TYPE_JUDGE, LCommen.TYPE_EN_BLANK, LCommen.TYPE_EN_READ, LCommen.TYPE_EN_MULTI -> realAnswerSize >= answerSize
                else -> realAnswerSize > 0
            }
            else -> realAnswerSize > 0
        }
    }


}
