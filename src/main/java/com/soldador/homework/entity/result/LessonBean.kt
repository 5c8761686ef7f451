/*
 * Holds one lesson record as nullable mutable properties, each defaulting to zero or empty, and
 * Serializable.
 */
package com.soldador.homework.entity.result

import java.io.Serializable

class LessonBean : Serializable
{
    var id:Long? = 0L
    var num:Int? = 0
    var lessonname:String? = ""
    var time:Int? = 0
    var classtypeid:Int? = 0
    var diylessonid:Long? = 0L
    var updatetime:Long? = 0L
}
