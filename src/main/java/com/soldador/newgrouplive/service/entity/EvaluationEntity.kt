/*
 * Describes a teacher evaluation: the teacher's id, name, avatar and type, the evaluation type,
 * free-text content and the selected tags as CommentTagEntity items.
 */
package com.soldador.newgrouplive.service.entity

class EvaluationEntity : BaseEntity() {
    /*
        "tagList": [
            {
                "evaluationTag": "讲课语速适合",
                "evaluationTagId": 21,
                "evaluationType": 1
            },
            {
                "evaluationTag": "亲切关心",
                "evaluationTagId": 14,
                "evaluationType": 1
            }
        ],
     */
    var teacherId: Int?=null
    var teacherName: String? =null
    var teacherHeadUrl:String? = null
    var teacherType:Int? = null
    var evaluationType:Int? = null

    var evaluationContent: String? =null

    /**
     * Defaults to null rather than an empty list, so callers need a null check before iterating.
     */
    var tagList: List<CommentTagEntity>? =null


}
