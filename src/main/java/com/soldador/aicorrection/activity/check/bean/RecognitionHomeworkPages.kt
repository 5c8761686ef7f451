/*
 * One recognized page, repeating the lesson fields and adding its file key, url, topic count and
 * topics.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class RecognitionHomeworkPages:Serializable {
    var classTypeId:String ?= null
    var classId:String ?= null
    var lessonId:String ?= null
    var lessonNum:Int ?= null
    var checkStatus:Int ?= null
    var checkRemark:String ?= null
    /**
     * Set apart from homeworkTopics; nothing here keeps this count equal to that list's size.
     */
    var topicCount:Int ?= null
    var fileKey:String ?= null
    var url:String ?= null
    var homeworkTopics:ArrayList<RecognitionHomeworkTopics> ?= null
}
