package com.soldador.specialcourse.jump

/**
 * What a special course video is played with (JumpDoPlayBackBuilder).
 */
class DoPlayBack : SpecialCourse() {
    var url: String? = null
    var title: String? = null
    var classId: String? = null
    var lessonId: String? = null
    var playType: String? = null
}
