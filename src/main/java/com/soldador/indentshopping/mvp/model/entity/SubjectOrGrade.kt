/*
 * Pairs a non-null integer id with a non-null name string.
 */
package com.soldador.indentshopping.mvp.model.entity

data class SubjectOrGrade(val id: Int,
                          val name: String
)
