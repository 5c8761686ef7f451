/*
 * Serializable result pairing a nullable status with a nullable StudentInfo list.
 */
package com.soldador.login.entity.active

import com.brararel.bean.StudentInfo
import java.io.Serializable

class ValidateCodeBean : Serializable {
    var status: Int? = null
    var studentInfoVO: List<StudentInfo>? = null
}
