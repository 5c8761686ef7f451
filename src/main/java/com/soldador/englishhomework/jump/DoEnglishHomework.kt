package com.soldador.englishhomework.jump

import java.io.Serializable

/**
 * What the oral practice page is opened with (JumpDoEnglishHomeworkBuilder).
 */
class DoEnglishHomework : Serializable {
    var classId: String? = null
    var num: String? = null
    var lessonId: String? = null
    var lessonName: String? = null
    var flag: String? = null
}
