/*
 * Serializable holder grouping lesson, class and course identifiers with grade, subject and task
 * lists.
 */
package com.soldador.app.entity.main

import java.io.Serializable
import java.util.ArrayList

class TodoTaskListBean : Serializable {
    /**
     * Nullable Int fields start at 0, String fields start empty, and list fields start null.
     */
    var lessonId: Int? = 0
    var lessonNum: Int? = 0
    var lessonName = ""
    var classId: Int? = 0
    var className = ""
    var courseGrades: List<GradeBean>? = null
    var courseSubjects: List<SubjectBean>? = null
    var subjectId: Int? = 0
    var isActivation: Int? = 0
    var tasks: ArrayList<TaskBean>? = null
    var tol = ""
    var courseName = ""
    var courseId = ""
    var diyLessonId = ""
    var lolCourseType: Int? = 0
}
