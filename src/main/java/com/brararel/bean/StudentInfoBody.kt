/*
 * Serializable student list plus two nullable status values, defaulting to false and 1.
 */
package com.brararel.bean

import java.io.Serializable

class StudentInfoBody : Serializable {
    var students: List<StudentInfo>? = null
    var beixiao: Boolean? = false
    var changedPasswordCode: Int? = 1
}
