package com.callerex.gsl.manager.room.beans

import java.util.ArrayList

/**
 * 老师场景：布局模式、白板比例、老师状态、台上的人与视频墙
 */
data class GslSceneBean(
    //布局模式 1 头像，2 全屏，3 中间
    var lm: Int = 3,
    //白板比例
    var sr: String = "",
    //老师
    var t: Teacher = Teacher(),
    //台上的人
    var s: ArrayList<Stu> = ArrayList(),
    //视频墙
    var cw: ArrayList<CwStu> = ArrayList(),
) {
    data class Teacher(
        var id: String = "",
        var vp: String? = null,
        //显示状态
        var st: Int = 0,
        //白板状态
        var ws: Int = 0,
        //媒体流、屏幕共享，非 0 为开启
        var ms: Int = 0,
        var ss: Int = 0,
    )
}
