/*
 * Holds a single nullable pop flag, which is null until it is set.
 */
package com.soldador.newgrouplive.service.entity

class CourseEvaluationEntity:BaseEntity() {

    var pop: Boolean? = null
}
