/*
 * Names one praised student by id and display name.
 */
package com.soldador.newgrouplive.service.entity

//点赞实体类
class PraiseEntity : BaseEntity() {
    var axgStudentId: String? = null
    var studentName: String? = null
}
