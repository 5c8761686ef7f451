/*
 * Mutable Serializable holder for an answer-card submission: student, class, lesson and homework
 * identifiers, a question list and several numeric fields.
 */
package com.soldador.homework.entity.answercard

import com.soldador.homework.entity.homework.HomeWorkQuestionToAnscardBean

import java.io.Serializable

class SubmitAllBean : Serializable{
        var version:String? ="" //版本
        var studentId: String? = ""
        var classId: String? = ""
        var lessonId: String? = ""
        var homeworkId: String? = ""
        var lessonTitle: String? = ""
        /**
         * Starts as null, unlike the other fields, which default to empty strings or zero.
         */
        var questions: List<HomeWorkQuestionToAnscardBean>? = null
        var planx: Int? = 0
        var time: Long? = 0L
        var flag: String? = ""
        var num: Int? = 0
        var action: Int? = 0
}
