/*
 * Serializable request payload for submitting a self-rating answer, combining answer and question
 * lists with student, class, homework, lesson and question identifiers.
 */
package com.soldador.homework.entity.selfrating

import com.soldador.homework.entity.CallBackBean

import java.io.Serializable
import java.util.ArrayList

class SubmitSelfRatingBean: Serializable {
    var answers: ArrayList<CallBackBean>? = null
    var questions: ArrayList<SubmitSelfRatingQuestionsBean>? = null
    var studentId: String? = ""//学生Id
    var classId: String? = ""//班级Id
    var homeworkId: String? = ""//答题活动Id
    var lessonId: String? = ""//课时Id
    var topicId: String? = ""
    var questionId: String? = ""//自评题id
    var last: Boolean = false//是否为最后一题
    /**
     * Defaults to 1, so an unset decision reads as having chosen to show the student's self-rating
     * results.
     */
    var isDecision: Int = 1//是否已做决定，1为选择了显示学生自评结果，2为已选择结束自评
}
