package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoLearnReportBuilder.kt builds; each field stays null until its setter runs.
 */
class DoLearnReport : Homework() {
    var classId: String? = null
    var lessonId: String? = null
    var lessonName: String? = null
    var lessonNameNum: String? = null
}
