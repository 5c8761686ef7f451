package com.soldador.newgrouplive.config

import com.soldador.newgrouplive.service.entity.BaseEntity

/**
 * 大班课 1
 * 精品课 2
 * 专题课 3
 */
object CourseType : BaseEntity() {

    /*** 大班课*/
    const val BIG_CLASS_COURSE = "1"

    /*** 精品课*/
    const val EXCELLENT_COURSE = "2"

    /*** 专题课*/
    const val SPECIAL_TOPIC_COURSE = "3"
}
