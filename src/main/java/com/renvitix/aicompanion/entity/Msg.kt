/*
 * Immutable, Java-serializable value of two strings and a Double, compared field by field.
 */
package com.renvitix.aicompanion.entity

import java.io.Serializable

data class Msg(
    val display: String,
    val id: String,
    val rewardNumber: Double
): Serializable
