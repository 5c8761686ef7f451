package com.soldador.homework.jump

/**
 * Options of the jump that JumpDoScoreBuilder.kt builds; each field stays null until its setter runs.
 */
class DoScore : Homework() {
    var classId: String? = null
    var lessonId: String? = null
    var showReward: Int? = null
}
