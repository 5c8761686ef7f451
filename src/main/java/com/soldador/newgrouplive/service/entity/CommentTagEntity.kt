package com.soldador.newgrouplive.service.entity

/**
 * Function: 课程评价标签
 */
class CommentTagEntity : BaseEntity(){
    /**
     * "evaluationTag": "讲课方式不恰当",
    "evaluationTagId": 6,
    "evaluationType": 1
     */
    var evaluationTag: String? = null
    /**
     * Both ids stay null when they are missing from the payload.
     */
    var evaluationTagId: Int?= null
    var evaluationType: Int? = null
}
