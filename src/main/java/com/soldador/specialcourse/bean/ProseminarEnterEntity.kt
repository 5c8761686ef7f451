package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 * 进入界面数据
 */
class ProseminarEnterEntity(
    var studentId: String = "",
    var lessonId: String = "",
    var classId: String = "",
    var actionType: String = "",//0未做过，需要答题 1做过，直接进入
    var useNewVersion: String = "0",//0展示旧版本，1展示新版本
    var newDiyFlag: String = "0", //1:新用户，0:老用户
) : Serializable
