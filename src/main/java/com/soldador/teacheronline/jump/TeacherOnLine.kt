package com.soldador.teacheronline.jump

/**
 * The options every foreign-teacher jump carries.
 */
open class TeacherOnLine {
    var userId: String? = null
}
