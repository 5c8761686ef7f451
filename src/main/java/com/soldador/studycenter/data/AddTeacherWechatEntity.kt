package com.soldador.studycenter.data

import java.io.Serializable

/**
 * 描述:助教老师二维码实体
 */
data class AddTeacherWechatEntity(
        var phoneNum: String = "",
        var QRCode: String = "",
        var qrcodeUrl: String = "",
        var assistantTeeacherName: String = ""
) : Serializable
