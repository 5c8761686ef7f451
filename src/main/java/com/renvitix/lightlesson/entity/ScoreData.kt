/*
 * Immutable pair of a nullable coins value and a non-null result, both defaulting to zero.
 */
package com.renvitix.lightlesson.entity

data class ScoreData(
    val coins: Int? = 0,
    val result: Int = 0
)
