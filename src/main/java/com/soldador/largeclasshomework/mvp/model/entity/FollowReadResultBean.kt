package com.soldador.largeclasshomework.mvp.model.entity

/**
 * One read-aloud answer as it is submitted: the question (and its parent for an essay's
 * sentences), the recording's url, the score and the question's index.
 */
class FollowReadResultBean {
    var questionParentId: String? = null
    var questionId: String? = null
    var answerUrl: String? = null
    var score: String? = null
    var index: String? = null
}
