/*
 * Data class for one course and its lessons; lessonCount is text, kept apart from the size of
 * lessonDetails.
 */
package com.renvitix.lightlesson.entity

data class AxxLightLessonBean(
    /*课程id*/
    var classId: String? = "",
    /*课程名称*/
    var className: String? = "",
    /*轻课数量*/
    var lessonCount: String? = "",
    /*轻课详情*/
    var lessonDetails: List<LessonDetailBean> = ArrayList()
)
