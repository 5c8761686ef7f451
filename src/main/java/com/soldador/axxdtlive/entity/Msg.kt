/*
 * Immutable value holding a display text, an id and a reward number.
 */
package com.soldador.axxdtlive.entity

data class Msg(
    val display: String,
    val id: String,
    val rewardNumber: Double
)
