package com.soldador.newgrouplive.service.entity

/**
 * 直播间登录签名信息（主讲老师/班主任房间）
 */
class LiveRoomSignDtoEntity : BaseEntity() {
    var appId: String? = null
    var roomId: String? = null
    var userFlag: String? = null
    var userName: String? = null
    var userGroup: String? = null
    var groupId: String? = null
    var subGroupId: String? = null
    var requestId: String? = null
    var sign: String? = null
    var random: String? = null
    var expire: Long? = null
    var tokenExpire: Long? = null
    //gsl接口地址
    var gslBasePath: String? = null
}
