/*
 * Carries one question's answer and correction data as nullable mutable properties, Serializable
 * for Java serialization; ResultPKBean holds lists of these.
 */
package com.soldador.homework.entity.result

import java.io.Serializable

class QuestionBean : Serializable
{
    var hideText:String? = ""
    var showType:Int? = 0
    // Defaults to -1, unlike the other numeric fields here, which start at 0.
    var questionType:Int? = -1
    var correctResult:Int? = 0
    var recorrectResult:String? = ""
    var topicId:Int? = 0
    var showTopic:Int? = 0
    var engLishCorrection:Int? = 0
    var myselfCorrect:String? = ""
    var teacherCorrect:String? = ""
    var correctionMyselfCorrect:String? = ""
    var whiteList:Boolean? = false
    var processResult:String? = ""
    var originalTopic:Int? = 0
    var childContentId:Int? = 0
    var childTopicType:Int? = 0
    var subjectStatus:Int? = 0
    var correction:Boolean? = false
    var standShowIndex:Int? = 0
    var standQuestionIndex:Int? = 0
}
