package com.soldador.login.entity

import java.io.Serializable

/**
 * This is separate from com.brararel.bean.StudentInfoBody, which LoginService uses for the
 * loginSuccess reply.
 */
class StudentInfoBody : Serializable {
    var changedPasswordCode: Int? = 0
    var beixiao: Boolean? = false
    var studentPage: StudentInfoPage? = null
}
