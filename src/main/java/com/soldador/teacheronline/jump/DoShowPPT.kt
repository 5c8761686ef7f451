package com.soldador.teacheronline.jump

/**
 * 外教课预习课件
 */
class DoShowPPT : TeacherOnLine() {
    var url: String? = null
    var classId: String? = null
    var lessonId: String? = null
    var gold: Int? = 0
}
