package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoStudyReportBuilder.kt builds; each field stays null until its setter runs.
 */
class DoStudyReport : Homework() {
    var classId: String? = null
    var fromType: Int? = null
    var lessonId: String? = null
}
