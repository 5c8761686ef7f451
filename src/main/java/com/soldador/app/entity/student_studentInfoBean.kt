package com.soldador.app.entity

import java.io.Serializable

/**
 * The student's info (student/info/studentInfo) shown on the mine tab.
 */
class student_studentInfoBean : Serializable {
    var name: String? = ""
    var avatarUrl: String? = ""
    var institutionId: String? = ""
    var institutionName: String? = ""
    var level: Int? = 0
    var studentScore: Int? = 0
    var coinCount: Int? = 0
    var diamond: String? = "0"
    var showWeChaPtoints: Int? = 0
    var hasViolate: Int? = 0
    var multiUser: Int? = 0
    var isShowTolOrder: Boolean = false
    var tolUnPayOrderNum: Int? = 0
    var isTol: Boolean = false
    var isWheConfirmGender: Boolean = false
    var isWheConfirmGViewGuide: Boolean = false
}
