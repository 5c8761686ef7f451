/*
 * Holds read-after parameters with a deadline, plus completion and overdue flags.
 */
package com.soldador.studycenter.data

class ReadAfterEntity {
    var paramEntity: DataParam? = null
    var hasCompleted = false
    var isOverdue = false

    class DataParam : BaseParamEntity() {
        var deadline: String = ""
    }
}
