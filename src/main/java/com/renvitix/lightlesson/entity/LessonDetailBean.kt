/*
 * Data class for one lesson; its order number and status are stored as strings.
 */
package com.renvitix.lightlesson.entity

data class LessonDetailBean(
    /*轻课id*/
    var lessonId: String? = "",
    /*轻课名称*/
    var lessonName: String? = "",
    /*轻课排序*/
    var lessonNum: String? = "",
    /*课程学习状态*/
    var lessonStudyStatus: String? = "",
)
