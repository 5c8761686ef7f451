/*
 * Student entry with id, name and microphone-control mode.
 */
package com.callerex.gsl.manager.room.beans

data class CwStu(
    //学生id
    var id: String = "",
    //名字
    var name: String = "",
    //麦控开关,1开启自由麦，＞1开启准备麦，0关麦
    var ma: Int = 1,
)
