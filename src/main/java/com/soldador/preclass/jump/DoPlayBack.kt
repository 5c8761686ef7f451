package com.soldador.preclass.jump

import java.io.Serializable

/**
 * What the preview video is played with (JumpDoPreVideoBuilder).
 */
class DoPlayBack : Serializable {
    var url: String? = null
    var title: String? = null
    var classId: String? = null
    var lessonId: String? = null
    var playType: String? = null
}
