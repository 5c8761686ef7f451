package com.soldador.teacheronline.jump

/**
 * 外教课回放
 */
class DoPlayBack : TeacherOnLine() {
    var url: String? = null
    var title: String? = null
    var classId: String? = null
    var lessonId: String? = null
    var playType: String? = null
}
