/*
 * Serializable subject entry with a nullable id and name and a non-null isClicked flag.
 */
package com.soldador.classlist.entity

import java.io.Serializable

data class SubjectBean(
    var subjectId: Int? = 0,
    var subjectName: String? = "",
    var isClicked: Boolean = false
) : Serializable {
}
