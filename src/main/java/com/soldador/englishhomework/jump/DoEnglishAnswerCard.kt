package com.soldador.englishhomework.jump

import java.io.Serializable

/**
 * What the oral practice answer card is opened with (JumpDoEnglishAnswerCardBuilder).
 */
class DoEnglishAnswerCard : Serializable {
    var classId: String? = null
    var num: String? = null
    var lessonId: String? = null
    var lessonName: String? = null
    var flag: String? = null
    var version: String? = null
}
