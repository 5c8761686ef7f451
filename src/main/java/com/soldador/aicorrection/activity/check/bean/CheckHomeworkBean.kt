/*
 * Serializable homework-check record carrying lesson, class, class-type and student ids, a remark,
 * an integer check status and a list of CheckHomeworkPages.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class CheckHomeworkBean : Serializable {
    var lessonId: String? = null//讲次id
    var checkRemark: String? = null//试卷批注
    var checkStatus: Int? = null// 检测状态
    var classId: String? =null
    var classTypeId: String? =null
    var studentId: String? =null
    var homeworkPages: ArrayList<CheckHomeworkPages>? = null// 识别结果对象数组

}
