package com.soldador.newgrouplive.service.entity

/**
 * The course-evaluation save body: the main teacher's and the tutor's evaluations.
 */
class EvaluationParamsEntity : BaseEntity() {
    var evaluationList: ArrayList<EvaluationEntity>? = null
}
