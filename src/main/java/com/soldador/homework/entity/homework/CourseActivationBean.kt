/*
 * Holds a course activation flag and a comment as a serializable bean with no behavior; the flag
 * stays null until it is set.
 */
package com.soldador.homework.entity.homework

import java.io.Serializable

/**
 * @desc: 课程孵化bean
 */
class CourseActivationBean : Serializable{
    var isActivation:Int?= null
    var comment:String? = ""
}
