package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoAnswerCardBuilder.kt builds; each field stays null until its setter runs.
 */
class DoAnswerCard : Homework() {
    var action: String? = null
    var classId: String? = null
    var flag: String? = null
    var lessonId: String? = null
    var lessonTitle: String? = null
    var source: String? = null
}
