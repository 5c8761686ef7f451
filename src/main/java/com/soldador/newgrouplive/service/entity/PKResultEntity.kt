/*
 * Pairs the overall PK result with the listed group members.
 */
package com.soldador.newgrouplive.service.entity

class PKResultEntity : BaseEntity() {
    var totalResult: TotalResultEntity? = null
    var resultList: MutableList<SmallGroupLessonEntity>? = null
}
