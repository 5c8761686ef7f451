/*
 * Serializable record of one classmate's recorded answer, with like data and two Boolean flags
 * that track playback and whether a like request has been made.
 */
package com.soldador.englishrecite.entity

import java.io.Serializable

class EnglishReciteListenClassMateBean: Serializable{
    var answerId: Int? = 0
    var studentId: Int? = 0
    var studentName: String? = ""
    var photoUrl: String? = ""
    var answer: String? = ""
    var waveTime: Int? = 0
    var likedTimes: Int? = 0
    var isLiked: Int? = 0

    // 是否是正在播放的
    var isCurrentListen: Boolean = false

    // 点赞是否请求过
    var isRequestLiked: Boolean = false
}
