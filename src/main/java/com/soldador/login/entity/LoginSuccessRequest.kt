/*
 * Serializable carrier of a phone and student ID, both starting empty.
 */
package com.soldador.login.entity

import java.io.Serializable

/**
 * 点击登录按钮成功后 向后台发送的消息
 */
class LoginSuccessRequest : Serializable {
    var phone: String? = ""
    var studentId: String? = ""
}
