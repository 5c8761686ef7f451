/*
 * Mutable course record: nullable strings default to empty, probation defaults to true, and each
 * instance gets its own empty lessonList.
 */
package com.renvitix.aicompanion.entity

data class AxxAiLessonResult(
        var courseId : String? = "",
        var courseName : String? = "",
        var totalLessonNum : String? = "",
        var companionUserGroupId : String? = "",
        var probation : Boolean? = true,
        var lessonList : MutableList<AiDetailBean> = ArrayList())
