/*
 * Immutable value type for course details: strings default to empty, and lists or nested objects
 * default to null.
 */
package com.soldador.indentshopping.mvp.model.entity

/**
 * Every parameter has a default, so it can be built with no arguments; haveBook then starts at -1
 * and the other numbers at 0.
 */
data class CourseInfoVo(
        val courseId: String? = "",
        val assistants: List<Teacher>? = null,
        val beginTime: String? = "",
        val endTime: String? = "",
        val grade: SubjectOrGrade? = null,
        val haveBook: Int = -1,
        val learnedLessons: Int = 0,
        val lessonCount: Int = 0,
        val name: String? = "",
        val schoolYear: String? = "",
        val subject: SubjectOrGrade? = null,
        val teachers: List<Teacher>? = null,
        val type: Int = 0,
        val courseUrl: String? = "")
