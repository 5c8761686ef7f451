/*
 * Two mutable nullable integers, both zero by default, so callers can reassign them after
 * construction.
 */
package com.renvitix.aicompanion.entity

data class AiSubmitResult(
    var coins: Int? = 0,
    var result: Int? = 0,
)
