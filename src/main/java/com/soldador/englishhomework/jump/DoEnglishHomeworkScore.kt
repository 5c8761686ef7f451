package com.soldador.englishhomework.jump

import java.io.Serializable

/**
 * What the oral practice score page is opened with (JumpDoEnglishHomeworkScoreBuilder).
 */
class DoEnglishHomeworkScore : Serializable {
    var classId: String? = null
    var lessonId: String? = null
    var showReward: Int? = null
}
