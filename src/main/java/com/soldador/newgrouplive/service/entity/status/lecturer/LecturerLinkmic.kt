/*
 * Holds the lecturerLinkmic status, log id, student id and student name. All four are nullable,
 * start as null, and are readable but not assignable from outside the class.
 */
package com.soldador.newgrouplive.service.entity.status.lecturer

import com.soldador.newgrouplive.service.entity.BaseEntity

class LecturerLinkmic : BaseEntity() {
    /**
     * lecturerLinkmicStatus : 1
     * lecturerLinkmicLogId : 23
     * lecturerLinkmicStudentId : 14800568
     *
     */

    var lecturerLinkmicStatus: Int? = null
        private set
    var lecturerLinkmicLogId: Long? = null
        private set
    var lecturerLinkmicStudentId: Long? = null
        private set
    var lecturerLinkmicStudentName: String? = null
        private set
}
