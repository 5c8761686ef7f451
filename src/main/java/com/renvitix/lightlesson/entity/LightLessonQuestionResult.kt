/*
 * Immutable data class of question counts and gold for each kind of question; every field is
 * nullable and defaults to zero.
 */
package com.renvitix.lightlesson.entity

data class LightLessonQuestionResult(
    val choiceQuestionCount: Int? = 0,
    val choiceQuestionGold: Int? = 0,
    val showFlag: Int? = 0,
    val videoGold: Int? = 0,
    val voiceQuestionCount: Int? = 0,
    val voiceQuestionGold: Int? = 0,
    val wrongQuestionCount: Int? = 0
)
