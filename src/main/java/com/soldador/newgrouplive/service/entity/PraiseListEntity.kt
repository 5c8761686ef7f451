/*
 * Groups praised students with an interval and an encouragement text.
 */
package com.soldador.newgrouplive.service.entity

//点赞列表实体类
class PraiseListEntity : BaseEntity() {
    var timeInterval:Long? = 0
    var praiseStudentDtoList: MutableList<PraiseEntity>? = null
    var encourage:String? = null
}
