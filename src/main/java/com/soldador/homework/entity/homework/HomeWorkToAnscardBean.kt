/*
 * Holds a homework's class and id, its questions, a separately stored count, version and time.
 */
package com.soldador.homework.entity.homework

import java.io.Serializable

class HomeWorkToAnscardBean:Serializable{
    var classId: Long=0//班级id
    var questions: List<HomeWorkQuestionToAnscardBean>?=null
    var questionsCount: Int=0
    var version: String?="" //版本号
    var time: Long=0
    var homeworkId: Long=0//作业id
}
