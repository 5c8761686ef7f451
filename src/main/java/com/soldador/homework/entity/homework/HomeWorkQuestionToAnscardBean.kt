package com.soldador.homework.entity.homework

import com.soldador.homework.entity.CallBackBean

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable, so every value held here, including the CallBackBean entries, must also be
 * serializable or writing the object fails.
 */
class HomeWorkQuestionToAnscardBean:Serializable{
    var topicType: Int = 0//题型
    var showTopic: Int = 0//0：未作答   1：已作答
    var topicId: Int = 0//题目id
    var questionsIndex: Int = 0//序号
    var myAnswer: List<CallBackBean>? = ArrayList()//个人答案
    var showIndex: Int = 0//对应题序
    var answerParsing: List<CallBackBean>? = ArrayList() //答案解析
    var questionType: Int = 0//子题型：1：小题
    /**
     * Both child fields default to -1 rather than 0.
     */
    var childContentId: Int = -1//子题集合ids
    var childTopicType: Int = -1//小题题型
    var originalTopic: Int? = 0//0：普通选择填空题  1：问答操作题
    /**
     * Sub-questions use this same type, so questions can nest.
     */
    var childQuestions: List<HomeWorkQuestionToAnscardBean>? = ArrayList()  //小题集合
}
