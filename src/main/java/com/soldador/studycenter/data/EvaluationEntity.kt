/*
 * Wraps evaluation parameters, adding student, grade and subject IDs and names to the shared
 * lesson fields.
 */
package com.soldador.studycenter.data

class EvaluationEntity {
    var paramEntity: DataParam? = null

    class DataParam : BaseParamEntity() {
        var axgStudentId: String = ""
        var gradeId: String = ""
        var gradeName: String = ""
        var subjectId: String = ""
        var subjectName: String = ""
    }
}
