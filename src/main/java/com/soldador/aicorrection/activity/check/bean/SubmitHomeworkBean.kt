/*
 * Matches RecognitionHomeworkBean field for field, but as a separate type, so moving data between
 * them means copying fields.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class SubmitHomeworkBean:Serializable {
    var classTypeId:String ?= null
    var classId:String ?= null
    var studentId:String ?= null
    var lessonId:String ?= null
    var lessonNum:Int ?= null
    var checkStatus:Int ?= null
    var checkRemark:String ?= null
    /**
     * Holds SubmitHomeworkPages, not RecognitionHomeworkPages, so the two lists cannot be assigned
     * to each other.
     */
    var homeworkPages:ArrayList<SubmitHomeworkPages> ?= null
}
