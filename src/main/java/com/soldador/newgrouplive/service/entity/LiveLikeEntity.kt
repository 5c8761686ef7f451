/*
 * Holds the like count, diamond count and isForceDown flag that the server sends.
 */
package com.soldador.newgrouplive.service.entity

/**
    服务器下发的点赞数
 */

class LiveLikeEntity: BaseEntity() {

    var like = 0
    var diamond = 0
    var isForceDown: Boolean = false
}
