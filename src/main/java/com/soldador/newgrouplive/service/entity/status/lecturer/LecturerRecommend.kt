/*
 * Wraps one nullable teacherRecommendLogId that other code can read but not assign.
 */
package com.soldador.newgrouplive.service.entity.status.lecturer

import com.soldador.newgrouplive.service.entity.BaseEntity

class LecturerRecommend : BaseEntity() {
    /**
     * teacherRecommendLogId : 1772
     */

    var teacherRecommendLogId: Long? = null
        private set
}
