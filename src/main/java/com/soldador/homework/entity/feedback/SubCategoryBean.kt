/*
 * Serializable subcategory; selected defaults to false and, being a val, changes only through
 * copy.
 */
package com.soldador.homework.entity.feedback

import java.io.Serializable

data class SubCategoryBean(
    val id: String? = "",
    val name: String? = "",
    val type: Int,
    val level: Int,
    val order: Int,
    val selected: Boolean = false
) : Serializable
