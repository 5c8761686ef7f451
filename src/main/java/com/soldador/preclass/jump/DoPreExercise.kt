package com.soldador.preclass.jump

import java.io.Serializable

/**
 * What the pre-class exercise page is opened with (JumpDoPreExerciseBuilder).
 */
class DoPreExercise : Serializable {
    var url: String? = null
    var classId: String? = null
    var lessonId: String? = null
}
