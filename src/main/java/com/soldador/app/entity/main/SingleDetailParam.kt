/*
 * Read-only serializable record of course, lesson and lecture identifiers and times, all kept as
 * strings. Each field starts empty and has no setter, so Kotlin code cannot change it after
 * construction.
 */
package com.soldador.app.entity.main

import java.io.Serializable

class SingleDetailParam : Serializable {
    val courseId: String = ""
    val diyLessonId: String = ""
    val axgStudentId: String = ""
    val lessonStartTime: String = ""
    val lessonEndTime: String = ""
    val lessonNum: String = ""
    val msgType: String = ""
    val courseTypeFlag: String = ""
    val lecturePackageId: String = ""
    val lectureId: String = ""
    val lectureType: String = ""


    /**
     * Lists every field in declaration order, each quoted, so an empty value shows as ''.
     */
    override fun toString(): String {
        return "SingleDetailParam(courseId='$courseId', diyLessonId='$diyLessonId', axgStudentId='$axgStudentId', lessonStartTime='$lessonStartTime', lessonEndTime='$lessonEndTime', lessonNum='$lessonNum', msgType='$msgType', courseTypeFlag='$courseTypeFlag', lecturePackageId='$lecturePackageId', lectureId='$lectureId', lectureType='$lectureType')"
    }


}
