/*
 * Mutable record of one user's identity, role, status and ban flags, filled from the user-list
 * signal.
 */
package com.callerex.gaosil.live.entity

class User {
    var userFlag: String = ""
    var groupFlag: String = ""
    var role: String = "student"
    var status: String = ""
    var banVideo: Boolean = false //禁视频状态
    var banAudio: Boolean = false// 禁音频状态
    var banIM: Boolean = false //禁用户聊天状态
    var userName: String = ""


}
