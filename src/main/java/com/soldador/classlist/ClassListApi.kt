/*
 * Relative request paths for the subject list, all classes and course reminders.
 */
package com.soldador.classlist

object ClassListApi {

    const val getSubjectList = "studentClassList/subjectList"

    const val getAllClass = "studentClassList/allClass"

    const val courseRemind = "studentClassList/courseRemind"

}
