package com.soldador.app.entity.main

/**
 * AI课程列表结果
 */
data class AiCourseListResult(
    val companionUserAvatar: String? = "",
    val companionUserId: Int? = 0,
    var companionUserName: String? = "",
    val courseId: Int? = 0,
    val courseName: String? = "",
    val courseStatus: String? = "",
    val courseStatusTitle: String? = "",
    var finishLessonNum: Int? = 0,
    val nextLessonName: String? = "",
    val subjectId: Int? = 0,
    val totalLessonNum: Int? = 0
)
