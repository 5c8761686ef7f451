/*
 * Holds one answer card cell, whose equality and hashing use questionId alone and ignore index and
 * done.
 */
package com.soldador.largeclasshomework.mvp.model.entity

data class AnswerCardEntity(
    var questionId: String = "",
    var index: Int,
    var done: Boolean
) {
    override fun equals(other: Any?): Boolean {
        return this.questionId == (other as? AnswerCardEntity)?.questionId
    }

    override fun hashCode(): Int {
        return questionId.hashCode()
    }
}
