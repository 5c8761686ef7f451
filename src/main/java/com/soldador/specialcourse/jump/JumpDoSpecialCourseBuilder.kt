/*
 * Collects the proseminar jump values in a DoSpecialCourse; every setter stores one field and
 * returns this builder, so calls chain, and SpecialCourseOptions.start then formats each field
 * into the link.
 */
package com.soldador.specialcourse.jump

class JumpDoSpecialCourseBuilder(val options: DoSpecialCourse = DoSpecialCourse()) {

    //学生id
    fun setStudentId(studentId: String?) = apply { options.studentId = studentId }

    fun setClassId(classId: String?) = apply { options.classId = classId }

    fun setLessonId(lessonId: String?) = apply { options.lessonId = lessonId }

    fun setActionType(actionType: String?) = apply { options.actionType = actionType }

    fun setUseNewVersion(useNewVersion: String?) = apply { options.useNewVersion = useNewVersion }

    fun setNewDiyFlag(newDiyFlag: String?) = apply { options.newDiyFlag = newDiyFlag }
}
