/*
 * Holds one grade entry's id, name, type, item type and click flag in a Serializable data class.
 */
package com.soldador.app.entity

import java.io.Serializable

data class TestReportGradeBean(
    var gradeId: Int? = 0,
    var gradeName: String? = "",
    var type: Int? = 0,
    var itemType: Int = 1,
    var isClicked:Boolean = false) : Serializable {
    override fun toString(): String {
        return "TestReportGradeBean(gradeId=$gradeId, gradeName=$gradeName, type=$type, itemType=$itemType, isClicked=$isClicked)"
    }
}
