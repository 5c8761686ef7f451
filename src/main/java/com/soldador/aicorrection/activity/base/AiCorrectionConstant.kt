/*
 * Process-wide mutable fields shared across screens; action starts as "0", but clear() sets every
 * field, action included, to null.
 */
package com.soldador.aicorrection.activity.base

object AiCorrectionConstant{
    var lessonId: String? = null
    var classId: String? = null
    var flag: Int? = null
    var lessonName: String? = null
    var haveAnswerCount:Int? = null
    var questionsCount:Int? = null
    var num: Int? = null
    var action: String? = "0"

    fun clear(){
        lessonId=null
        classId=null
        flag=null
        lessonName=null
        haveAnswerCount=null
        questionsCount=null
        num=null
        action=null
    }
}
