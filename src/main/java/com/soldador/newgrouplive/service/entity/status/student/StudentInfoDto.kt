package com.soldador.newgrouplive.service.entity.status.student

import com.soldador.newgrouplive.service.entity.BaseEntity

/**
 * Holds only the data fields. The result/success/msg wrapper sits outside this class.
 */
class StudentInfoDto : BaseEntity() {
    /**
     * result: null
     * success: true
     * msg: null
     * "data": {
     * "muteStatus": true //是否全员禁言
     * "lessonGoldNum": 333 //累计课堂金币
     * }
     */
    var muteStatus: Boolean? = null
        private set

    var lessonGoldNum: Long? = null
        private set
}
