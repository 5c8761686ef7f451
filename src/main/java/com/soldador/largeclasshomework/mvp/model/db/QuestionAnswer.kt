/*
 * Stores one student's answers to one question as a Room row, and checks whether the question has
 * been answered at all and whether it has been answered fully. The answers to the blanks are kept
 * as one JSON array string, where each index is the number of a blank. isAnswerExist and
 * isAnswerFull both parse that string with fastjson and count only String elements that are not
 * blank. The "full" rule also depends on questionCategory, questionType and answerSize. equals and
 * hashCode are written out by hand over the constructor fields.
 */
package com.soldador.largeclasshomework.mvp.model.db

import android.text.TextUtils
import androidx.room.Entity
import com.alibaba.fastjson.JSONArray
import com.soldador.largeclasshomework.base.constant.LCommen

/**
 * A row is identified by these five ids together, so the generated id field below does not decide
 * which row is written or overwritten.
 */
@Entity(
    tableName = "question_answer",
    primaryKeys = ["userId", "courseId", "diyLessonId", "homeworkId", "questionId"]
)
data class QuestionAnswer(
    val courseId: String = "",//课程id
    val questionId: String = "",//题目id
    val userId: String = "",//学生id
    val judgeResult: Int = -1,//判断结果(-1:没判)
    //学生作答内容, 数组转json存到这一列, 数组的下标就是空的序号(0, 1, 2, n)
    var answers: String = "",
    //h5 需要存的答案数据
    var h5Answers: String = "",
    var homeworkId: String = "",//作业id
    val questionType: Int = 0,//作答的题型类型
    val questionCategory: Int = 0,//题型分类
    val diyLessonId: String = "",
    val answerSize: Int = 0,//答案数量
    val questionIndex: Int = 0//题目在本节课中的位置序号
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and toString.
     */
    var id = 0L

    /**
     * userId and id are not printed, so two rows for different students can log the same text.
     */
    override fun toString(): String {
        val answer = StringBuffer()
        answer.append("courseId = ").append(courseId).append(" , ")
        answer.append("questionId = ").append(questionId).append(" , ")
        answer.append("diyLessonId = ").append(diyLessonId).append(" , ")
        answer.append("answerSize = ").append(answerSize).append(" , ")
        answer.append("questionIndex = ").append(questionIndex).append(" , ")
        answer.append("judgeResult = ").append(judgeResult).append(" , ")
        answer.append("answers = ").append(answers).append(" , ")
        answer.append("h5Answers = ").append(h5Answers).append(" , ")
        answer.append("homeworkId = ").append(homeworkId).append(" , ")
        answer.append("questionType = ").append(questionType).append(" , ")
        answer.append("questionCategory = ").append(questionCategory).append(" , ")
        return answer.toString()
    }

    /**
     * 是否答题
     */
    fun isAnswerExist(): Boolean {
        // An empty string means no answer, and no parsing is done.
        if (TextUtils.isEmpty(answers)) return false
        var answerList: JSONArray? = null
        try {
            answerList = JSONArray.parseArray(answers)
        } catch (e: Exception) {
            // A parse failure is only logged; answerList stays null and the method returns false.
            e.printStackTrace()
        }
        if (null != answerList && answerList.size > 0) {
            // Only String elements count, so numbers or nested objects in the array never make
            // this true; for example ["", " ", "B"] returns true when it reaches "B".
            answerList.forEach {
                if (it is String && it.isNotBlank()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否答全
     *
     * isSimilar 是否是相似题, 单独特殊判断
     */
    fun isAnswerFull(isSimilar: Boolean = false): Boolean {
        if (TextUtils.isEmpty(answers)) return false
        var answerList: JSONArray? = null
        try {
            answerList = JSONArray.parseArray(answers)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Unparseable JSON counts as not full rather than throwing.
        if (null == answerList) return false
        //不管答对答错, 都判断答案数量
        val realAnswerSize = answerList.size
        // For a subjective question marked as similar, it must also have been judged (judgeResult
        // not -1) to count as full.
        return if (isSimilar && questionCategory == LCommen.SUBJECTIVE) {
            judgeResult != -1 && notZeroAndNotEmpty(realAnswerSize, answerList)
        } else {
            notZeroAndNotEmpty(realAnswerSize, answerList)
        }
    }

    /**
     * An empty array is never full, even when answerSize is 0.
     */
    private fun notZeroAndNotEmpty(
        realAnswerSize: Int,
        answerArr: JSONArray
    ) = if (realAnswerSize <= 0) {
        false
    } else {
        isExpectAnswerSize(answerArr)
    }

    private fun isExpectAnswerSize(answerArr: JSONArray): Boolean {
        //已填写(非空白)的答案个数
        var realAnswerCount = 0
        answerArr.forEach {
            if (it is String && it.isNotBlank()) {
                realAnswerCount++
            }
        }
        //部分题型要求填写数量不少于答案数量, 其他只要求至少填写一个
        val notEnough = when (questionCategory) {
            // Example: an objective blank question with answerSize 3 and answers ["x", "", "y"]
            // has 2 filled blanks, and 2 < 3, so it is not full; a choice question with ["A"] is
            // full because one answer is enough.
            LCommen.OBJECTIVE -> when (questionType) {
                LCommen.TYPE_CHOICE -> realAnswerCount <= 0
                LCommen.TYPE_BLANK, LCommen.TYPE_JUDGE, LCommen.TYPE_EN_BLANK, LCommen.TYPE_EN_READ, LCommen.TYPE_EN_MULTI -> realAnswerCount < answerSize
                else -> realAnswerCount <= 0
            }
            LCommen.SUBJECTIVE -> realAnswerCount <= 0
            else -> realAnswerCount <= 0
        }
        return !notEnough
    }

    /**
     * Compares all twelve constructor properties but not id, so two rows that differ only in id
     * are equal.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is QuestionAnswer) return false

        if (courseId != other.courseId
            || questionId != other.questionId
            || userId != other.userId
            || judgeResult != other.judgeResult
            || answers != other.answers
            || h5Answers != other.h5Answers
            || homeworkId != other.homeworkId
            || questionType != other.questionType
            || questionCategory != other.questionCategory
            || diyLessonId != other.diyLessonId
            || answerSize != other.answerSize
            || questionIndex != other.questionIndex
        ) return false

        return true
    }

    /**
     * Uses the same fields as equals, in constructor order, so equal objects always get the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = courseId.hashCode()
        result = 31 * result + questionId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + judgeResult
        result = 31 * result + answers.hashCode()
        result = 31 * result + h5Answers.hashCode()
        result = 31 * result + homeworkId.hashCode()
        result = 31 * result + questionType
        result = 31 * result + questionCategory
        result = 31 * result + diyLessonId.hashCode()
        result = 31 * result + answerSize
        result = 31 * result + questionIndex
        return result
    }
}
