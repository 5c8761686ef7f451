/*
 * Immutable submit response holding score data, two error-code fields, message and status, all
 * nullable.
 */
package com.renvitix.lightlesson.entity

data class SubmitResultBean(
    val data: ScoreData? = ScoreData(),
    val erroCode: String? = "",
    val errorCode: String? = "",
    val message: String? = "",
    val status: Int? = 0
)
