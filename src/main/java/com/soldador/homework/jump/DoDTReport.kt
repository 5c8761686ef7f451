package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoDTReportBuilder.kt builds; each field stays null until its setter runs.
 */
class DoDTReport : Homework() {
    var classId: String? = null
    var lessonId: String? = null
}
