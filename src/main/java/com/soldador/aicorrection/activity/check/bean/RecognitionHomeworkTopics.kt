/*
 * One topic on a page, with its type, result, index and three integer region lists.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class RecognitionHomeworkTopics:Serializable {
    var topicId:String ?= null
    var questionType:Int ?= null
    var correctResult:Int ?= null
    var index:Int ?= null
    var region:ArrayList<Int> ?= null
    var answerRegion:ArrayList<Int> ?= null
    var stideRegion:ArrayList<Int> ?= null
    /**
     * Unlike the other fields, this starts as an empty string rather than null.
     */
    var fileKey :String? = ""
}
