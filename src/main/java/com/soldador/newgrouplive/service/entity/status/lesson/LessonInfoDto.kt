package com.soldador.newgrouplive.service.entity.status.lesson

import com.soldador.newgrouplive.service.entity.BaseEntity

/**
 * Holds only the inner data fields. The dataList and result/success wrapper in the sample belong
 * to the response around this class.
 */
class LessonInfoDto : BaseEntity() {
    /**
     * {
     * "dataList": [
     * {
     * "result": null,
     * "success": true,
     * "msg": null,
     * "data": {
     * "lessonId": 594955,
     * "preClassStatus": 0,
     * "postClassStatus": 0,
     * "courseType":1
     * ,
     * }
     * }
     * ]
     * }
     */
    var beforeClassStatus: Int? = null
        private set

    var afterClassStatus: Int? = null
        private set

    /**
     * 课程类型：1常规课，2加练课，3跟练课，4测评课
     */
    var courseType: Int? = null
        private set
}
