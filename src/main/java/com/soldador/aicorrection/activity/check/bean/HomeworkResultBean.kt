/*
 * Serializable recognition result holding institution, class, student and lesson identifiers along
 * with per-page RecognitionHomeworkPages, total and answered question counts, a star rating, a
 * topic type, and subject and project ids.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class HomeworkResultBean : Serializable {
    var institutionId: Int? = null// 机构id
    var classId: String? = null// 班级id
    var classTypeId: String? = null//班级类型
    var studentId: String? = null//学生id
    var lessonId: String? = null//讲次id
    var lessonNum: Int? = null//讲次号
    var homeworkPages: ArrayList<RecognitionHomeworkPages>? = null// 识别结果对象数组
    var questionsCount: Int? = null// 题目数目
    var haveAnswerCount: Int? = null// 有答案的题目数量
    var stars: Int? = null// 针对日常课 批改完成后应该显示的星级
    var topicType: Int? = null
    var subjectId: Int? = null// 科目id
    var subjectProjectId: Int? = null// 项目id

}
