/*
 * Serializable record data holding a student id and that student's homework logs.
 */
package com.soldador.aicorrection.activity.record.bean

import java.io.Serializable

class AiCorrectionRecordData : Serializable {
    var studentId: String? = null
    var homeworkLogs: ArrayList<AiCorrectionRecordHomeworkLog>? = null
}
