package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoEnPicBookBuilder.kt builds; each field stays null until its setter runs.
 */
class DoEnPicBook : Homework() {
    var classId: String? = null
    var lessonId: String? = null
}
