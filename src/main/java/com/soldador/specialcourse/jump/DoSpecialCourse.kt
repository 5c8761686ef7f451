package com.soldador.specialcourse.jump

/**
 * What the special course page is opened with (JumpDoSpecialCourseBuilder).
 */
class DoSpecialCourse : SpecialCourse() {
    var studentId: String? = null
    var classId: String? = null
    var lessonId: String? = null
    var actionType: String? = null
    var useNewVersion: String? = null
    var newDiyFlag: String? = null
}
