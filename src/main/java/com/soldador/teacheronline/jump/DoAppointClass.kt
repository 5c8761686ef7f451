/*
 * Carries the fields sent for an appointment link; appointType defaults to 1.
 */
package com.soldador.teacheronline.jump

/**
 * 预约外教老师
 */
class DoAppointClass : TeacherOnLine() {
    var classId: String? = null
    var appointType: Int? = 1
    var appointTimeStamp: String? = null
}
