package com.soldador.homework.entity.answer

import java.io.Serializable

/**
 * The body of a single-question submit (HomeworkApi singleHomeWorkSubmit): the homework's keys
 * and the answered questions.
 */
class SubmitHomeWorkBean : Serializable {
    var studentId: Long = 0
    var version: String? = ""
    var homeworkId: String? = ""
    var planx: Int = 0
    var time: Long = 0
    var flag: Int = 0
    var num: Int = 0
    var lessonId: String? = ""
    var lessonTitle: String? = ""
    var classId: String? = ""
    var source: String? = ""
    var questions: List<QuestionBean>? = null
}
