/*
 * Holds a course activation flag plus a comment.
 */
package com.soldador.app.entity.classlesson.lessondetail

import java.io.Serializable

class CourseActivationBean : Serializable {
    /**
     * Starts null, while comment starts empty.
     */
    var isActivation: Int? = null
    var comment: String? = ""
}
