package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoPreloadHomeworkBuilder.kt builds; each field stays null until its setter runs.
 */
class DoPreloadHomework : Homework() {
    var action: String? = null
    var classId: String? = null
    var flag: String? = null
    var lessonId: String? = null
    var lessonTitle: String? = null
    var num: String? = null
    var questionIndex: String? = null
}
