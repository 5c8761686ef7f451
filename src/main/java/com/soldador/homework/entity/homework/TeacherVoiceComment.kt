package com.soldador.homework.entity.homework

import java.io.Serializable

/**
 * A teacher's voice comment on a question, as the analysis page reports it (changeVoiceComments)
 * and gets it back with the question.
 */
class TeacherVoiceComment : Serializable {
    var voiceUrl: String? = null
    var duration: Int? = 0
    var teacherName: String? = null
}
