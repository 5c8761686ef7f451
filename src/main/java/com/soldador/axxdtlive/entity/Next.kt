/*
 * Pairs a numeric condition with a numeric fragment ID in one immutable value.
 */
package com.soldador.axxdtlive.entity

data class Next(
    val condition: Double,
    val fragmentID: Double
)
