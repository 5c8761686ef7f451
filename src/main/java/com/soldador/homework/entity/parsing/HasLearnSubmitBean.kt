/*
 * Holds student, class, lesson and topic ids as nullable strings, with judgement-question and
 * last-question flags.
 */
package com.soldador.homework.entity.parsing

import java.io.Serializable

class HasLearnSubmitBean :Serializable{
    var studentId: String? = ""//学生id
    var classId: String? = ""//班级id
    var lessonId: String? = ""//课程id
    var topicId: String? = ""//题目id
    var isDecision: String? = ""//是否是判断题
    var last: Boolean? = false//是最后一题true，不是最后一题false
}
