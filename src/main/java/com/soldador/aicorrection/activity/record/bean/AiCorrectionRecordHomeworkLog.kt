/*
 * Serializable group of lessons under one classification, with the date and weekday shown for
 * them.
 */
package com.soldador.aicorrection.activity.record.bean

import java.io.Serializable

class AiCorrectionRecordHomeworkLog : Serializable {

    var classification: String? = null
    var dateTime: String? = null
    var week: String? = null
    var lessonList: ArrayList<AiCorrectionRecordLesson>? = null

}
