/*
 * Immutable Serializable feedback category with id, name, type, level, order and an optional list
 * of subcategories.
 */
package com.soldador.homework.entity.feedback

import java.io.Serializable

data class FeedBackCategoryListBean(

    val id: String? = "",
    val name: String? = "",
    val type: Int,
    val level: Int,
    val order: Int,
    val subCategory: List<SubCategoryBean>?
) : Serializable
