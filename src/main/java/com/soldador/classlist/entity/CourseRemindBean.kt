/*
 * Mutable reminder holder whose count and gsId are nullable and default to zero.
 */
package com.soldador.classlist.entity

class CourseRemindBean {
    var remindNum : Int? = 0
    var gsId : Long? = 0
}
