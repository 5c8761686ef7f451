package com.callerex.gsl.manager.room.beans

import com.callerex.gsl.common.GslRole

/**
 * 场景里台上的一个人（老师由客户端插在首位）
 */
data class Stu(
    //用户id
    var id: String = "",
    //角色，场景里不带时按学生处理
    var role: GslRole? = null,
    //视频权限
    var vp: String? = null,
    //显示状态，1 只显示缩略图
    var st: Int = 0,
    //布局模式
    var lm: Int = 0,
    //麦克风，0 开启
    var ma: Int = 0,
    //摄像头，0 开启
    var mv: Int = 0,
    //举手状态：0 停止，1 举手，2 挥手，3 放下手
    var hs: Int = 0,
    //画笔权限，1 有
    var da: Int = 0,
)
