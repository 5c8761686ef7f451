/*
 * Carries a lesson's speaker, two assistants, begin and end times and status as one mutable
 * Serializable object.
 */
package com.soldador.app.entity.classlesson.lessondetail

import java.io.Serializable

class AxxOffLine : Serializable {
    /**
     * speakerName is the only non-null field here.
     */
    var speakerName: String = ""
    var speakerAvatar: String? = ""

    var assistant1Name: String? = ""
    var assistant1Avatar: String? = ""

    var assistant2Name: String? = ""
    var assistant2Avatar: String? = ""

    var lessonBeginTime: Long? = 0L
    var lessonEndTime: Long? = 0L
    var lessonStatus: Int? = 1
}
