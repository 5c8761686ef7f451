/*
 * Serializable lesson entry that also serves as a list row. itemType picks its row layout and
 * defaults to 1, the date-header type.
 */
package com.soldador.aicorrection.activity.record.bean

import java.io.Serializable

class AiCorrectionRecordLesson : Serializable {
    var classId: String? = null
    var classTypeId: String? = null
    var lessonId: String? = null
    var name: String? = null
    var num: Int? = null
    var submitTime: Long? = null

    var dateTime: String? = null
    var week: String? = null

    var itemType: Int = 1

}
