/*
 * Holds practice parameters plus completion and timeout flags.
 */
package com.soldador.studycenter.data

class DoPracticeEntity : BaseParamEntity() {
    var paramEntity: DataParam? = null
    var hasCompleted = false
    var isTimeOut = false

    class DataParam : BaseParamEntity()
}
