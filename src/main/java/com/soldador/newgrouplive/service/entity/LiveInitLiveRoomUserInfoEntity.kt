package com.soldador.newgrouplive.service.entity

/**
 * 当前学生信息
 */
class LiveInitLiveRoomUserInfoEntity : BaseEntity() {
    var userId: String? = null
    var userName: String? = null
}
