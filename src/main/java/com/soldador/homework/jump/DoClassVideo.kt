package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoClassVideoBuilder.kt builds; each field stays null until its setter runs.
 */
class DoClassVideo : Homework() {
    var classId: String? = null
    var lessonId: String? = null
    var playType: String? = null
    var title: String? = null
    var url: String? = null
}
