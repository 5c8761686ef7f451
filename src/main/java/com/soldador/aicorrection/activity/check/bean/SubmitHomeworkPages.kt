/*
 * Submit-side page holding the same fields as RecognitionHomeworkPages, with topics of type
 * SubmitHomeworkTopics.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class SubmitHomeworkPages:Serializable {
    var classTypeId:String ?= null
    var classId:String ?= null
    var lessonId:String ?= null
    var lessonNum:Int ?= null
    var checkStatus:Int ?= null
    var checkRemark:String ?= null
    /**
     * Kept apart from homeworkTopics, so its value can differ from that list's size.
     */
    var topicCount:Int ?= null
    var fileKey:String ?= null
    var url:String ?= null
    var homeworkTopics:ArrayList<SubmitHomeworkTopics> ?= null
}
