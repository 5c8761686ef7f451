/*
 * Seven nullable Int fields default to zero, so any constructor argument may be omitted.
 */
package com.renvitix.aicompanion.entity

data class AiQuestionResult(
    val videoGold: Int? = 0,
    val totalGold: Int? = 0,
    val answerGold: Int? = 0,
    val rightCount: Int? = 0,
    val wrongCount: Int? = 0,
    val rightPercent: Int? = 0,
    val showFlag: Int? = 0,
)
