/*
 * Top of a Serializable recognition-result tree: lesson and student ids, then pages, and under
 * each page its topics.
 */
package com.soldador.aicorrection.activity.check.bean

import java.io.Serializable
import java.util.ArrayList

class RecognitionHomeworkBean:Serializable {
    //作业批改识别结果
    var classTypeId:String ?= null
    var classId:String ?= null
    var studentId:String ?= null
    var lessonId:String ?= null
    var lessonNum:Int ?= null
    var checkStatus:Int ?= null
    var checkRemark:String ?= null
    /**
     * Stays null until assigned, so callers must check it before walking the pages.
     */
    var homeworkPages:ArrayList<RecognitionHomeworkPages> ?= null
}
