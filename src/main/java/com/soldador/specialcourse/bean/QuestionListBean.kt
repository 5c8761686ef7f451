/*
 * Question record whose fields are mostly typed Any? so they take values of any type, null until
 * set; the option lists start empty.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 *  问题类
 */
class QuestionListBean:Serializable {
    var answerSize: Any? = null
    var contentHtml: Any? = null
    var contentText: Any? = null
    var haveAnswer: Any? = null
    var interactiveTime: Long = 0
    var myAnswer: Any? = null
    var questionsIndex: Any? = null
    var sort: Any? = null
    var topicId: Int = 0
    var topicType: Any? = null
    var answerParsing: List<QuestionOption> = arrayListOf()
    var answers: List<QuestionOption> = arrayListOf()
}
