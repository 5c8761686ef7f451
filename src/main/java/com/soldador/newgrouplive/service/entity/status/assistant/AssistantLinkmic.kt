/*
 * Describes one assistant linkmic entry by log id, status code, student id and student name, all
 * nullable and read-only outside the class.
 */
package com.soldador.newgrouplive.service.entity.status.assistant

import com.soldador.newgrouplive.service.entity.BaseEntity

class AssistantLinkmic : BaseEntity() {
    var assistantLinkmicLogId: Long? = null
        private set
    var assistantLinkmicStatus: Int? = null
        private set
    var assistantLinkmicStudentId: Long? = null
        private set
    var assistantLinkmicStudentName: String? = null
        private set
}
