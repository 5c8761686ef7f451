/*
 * Two counts that default to 0; only allCount can be reassigned after construction.
 */
package com.soldador.indentshopping.mvp.model.entity

data class FrozenCountEntity(
        val forzenCount: Int = 0,
        var allCount: Int = 0
)
