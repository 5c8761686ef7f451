package com.soldador.newgrouplive.service.entity

/**
 * 直播间推送的课程卡片
 */
class CourseCardInfo : BaseEntity() {
    var title: String? = null
    var price: String? = null
    var posterUrl: String? = null
    var mallUrl: String? = null
}
