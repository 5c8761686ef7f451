/*
 * Four non-null strings, all required because no field has a default.
 */
package com.soldador.indentshopping.mvp.model.entity

data class ExpressDetail(
        val context: String,
        val ftime: String,
        val state: String,
        val time: String
)
