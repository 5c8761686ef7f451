/*
 * Pairs a CourseInfoVo with an OrderInfoVo; either part may be null.
 */
package com.soldador.indentshopping.mvp.model.entity

data class CourseOrderInfoVo(
        val courseInfoVo: CourseInfoVo? = null,
        val orderInfoVo: OrderInfoVo? = null
)
